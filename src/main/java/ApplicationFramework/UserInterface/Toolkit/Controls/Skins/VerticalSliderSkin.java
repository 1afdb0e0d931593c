/*
 * Sizes and paints a slider. layout fits a size built from two theme tokens into the constraints.
 * render either hands a ControlLayout snapshot of the component to ComponentBorderSkin.paintNodes
 * when SkinStyle reports an override, or paints the track, fill and thumb through BorderPainter in
 * a disabled or an enabled style.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.SliderView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class VerticalSliderSkin implements ControlPainter<SliderView>{


  @Override
  public Size layout(SliderView component, LayoutContext context, Constraints constraints){
    Theme tokens = context.getTheme();
    Integer height = tokens.get(ThemeTokens.horizontalSliderHeight);
    Integer width = tokens.get(ThemeTokens.horizontalSliderPreferredWidth);
    // The slider height token goes in the first argument and the preferred width token in the
    // second.
    return constraints.constrain(height, width);
   }//layout


  @Override
  public void render(SliderView component, PaintContext2 context){
    // With an override, the built-in painting below is skipped entirely, and the same layout
    // object is passed for both layout arguments.
    if(SkinStyle.forSettings(context).getOverride() != null){
      ControlLayout layout = createLayout(component);
      ComponentBorderSkin.paintNodes(context, layout, layout);
      return;}//if override is registered
    Theme tokens = context.getTheme().toBuilder();
    Rect outerFrame = component.getTrackBounds();
    Rect fillFrame = component.getFillBounds();
    Rect thumbFrame = component.getThumbBounds();
    // Disabled sliders draw the track and fill as two regions and the thumb as a double line;
    // enabled ones draw the frame, the split and an inset thumb, plus a shadow only while
    // selected.
    if(!component.isEnabled()){
      BorderPainter.drawTwoRegions(context, tokens, outerFrame, fillFrame);
      BorderPainter.drawDoubleLine(context, tokens, thumbFrame);
    }//if slider is disabled
    else{
      BorderPainter.drawOuterFrame(context, tokens, outerFrame);
      BorderPainter.drawSplit(context, tokens, outerFrame, fillFrame);
      BorderPainter.drawInsetFill(context, tokens, thumbFrame);
      if(component.isSelected()) BorderPainter.drawShadow(context, thumbFrame);}//else render available indicator
   }//render


  /**
   * Copies the component's bounds, flags and scalar state into a ControlLayout in constructor
   * order. Three flags are fixed to true, the dragging state fills the focused slot, and the scale
   * fills the drag distance slot.
   */
  static ControlLayout createLayout(SliderView component){
    Rect geometry = component.getGeometry();
    Rect trackBounds = component.getTrackBounds();
    Rect fillBounds = component.getFillBounds();
    Rect thumbBounds = component.getThumbBounds();
    boolean enabled = component.isEnabled();
    boolean selected = component.isSelected();
    boolean highlighted = component.isHighlighted();
    boolean focused = component.isDragging();
    float position = component.getThumbPosition();
    float length = component.getTrackLength();
    float dragDistance = component.getScale();
    return new ControlLayout(geometry, trackBounds, fillBounds, thumbBounds, true, true, true, enabled, selected, highlighted,
        focused, position, length, dragDistance);}//createLayout
}//VerticalSliderSkin
