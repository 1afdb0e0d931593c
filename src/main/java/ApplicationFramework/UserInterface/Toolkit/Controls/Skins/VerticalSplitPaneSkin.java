/*
 * Paints an IndicatorControl by reusing HorizontalSplitPaneSkin.paintScrollBar with its final flag
 * set to true. It then overlays a highlight across the whole bounds when the control is enabled
 * and selected. Layout is left to the component's resolveRegion.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.IndicatorControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

public class VerticalSplitPaneSkin implements ControlPainter<IndicatorControl>{
  private static final int ZERO_INSET = 0;


  @Override
  public Size layout(IndicatorControl component, LayoutContext context, Constraints constraints){
    return component.resolveRegion(context, constraints);}//layout


  @Override
  public void render(IndicatorControl component, PaintContext2 context){
    Rect bounds = component.getBounds();
    // Empty bounds skip both the bar and the highlight.
    if(bounds.isEmpty()) return;
    boolean enabled = component.isEnabled();
    // The collapsible state is what fills the focused argument of paintScrollBar.
    boolean focused = component.isCollapsible();
    HorizontalSplitPaneSkin.paintScrollBar(context, bounds, enabled, component.isResizable(), focused, true);
    paintSelection(component, context, bounds, enabled);
   }//render


  private static void paintSelection(IndicatorControl component, PaintContext2 context, Rect bounds, boolean enabled){
    if(!enabled || !component.isSelected()) return;
    // A zero inset makes the highlight cover the full bounds.
    SkinPaintHelper.paintHighlight(context, bounds, ZERO_INSET);}//paintSelection
}//VerticalSplitPaneSkin
