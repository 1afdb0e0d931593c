/*
 * Measures and paints a control view's label through the toggle-button skin helpers. Measuring
 * adds the skin's total padding to the label width and takes the height from the body font's line
 * height, scaled against the theme row height. Painting passes the skin the label and an accent
 * colour chosen from the view's capacity and index. It also passes the view's enabled, selected,
 * active, visible and scale state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * ControlView 的文本绘制器
 */
final class TextPainter implements ControlPainter<ControlView> {
  
  @Override
  public Size measure(ControlView view, LayoutContext ctx, Constraints constraints) {
    Theme theme = ctx.getTheme();
    Integer rowHeight = theme.get(ThemeTokens.rowHeight);
    Integer spacing = theme.get(ThemeTokens.spacing);
    Font2 font = theme.get(ThemeTokens.bodyFont);
    
    TextSource textSource = TextSource.of(view.getLabel());
    // A label narrower than 8 units, including an empty one, is measured as 8 wide, so the text
    // area keeps a minimum width.
    int textWidth = Math.max(8, ctx.measureText(textSource, font));
    
    // The sum is done in long, so a large padding plus text width cannot overflow int.
    long minWidth = (long) ToggleButtonSkin3.getTotalPadding(theme) + textWidth;
    long minHeight = ControlSkinPainter.getScaledValue(theme, ctx.getTextMeasurer().measureLineHeight(font), rowHeight);
    
    return constraints.sizeOf(minWidth, minHeight);
  }
  
  @Override
  public void paint(ControlView view, PaintContext2 canvas) {
    Theme theme = canvas.getTheme().toBuilder();
    
    Rect bounds = view.getGeometry();
    int x = bounds.x();
    int y = bounds.y();
    int width = bounds.width();
    int height = bounds.height();
    // A zero or negative width or height paints nothing and skips the colour lookup and the skin
    // call.
    if (width <= 0 || height <= 0) {
      return;
    }
    
    boolean active = view.isActive();
    boolean enabled = view.isEnabled();
    
    ArgbColor accentColor = BevelPainter.colorFor(view.getCapacity(), view.getIndex());
    TextSource textSource = TextSource.of(view.getLabel());
    
    ToggleButtonSkin3.paintSkin(canvas, theme, bounds, textSource, accentColor, enabled, view.isSelected(), active, view.isVisible(), view.getScale());
  }
}
