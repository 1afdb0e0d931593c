/*
 * Measures and paints a toolbar split-menu-item section, handing both steps to the style's
 * item-list section painter when one is set. Otherwise measuring asks the constraints for a size
 * of separator thickness by row height. Painting fills a strip of separator thickness, centred
 * horizontally in the host's geometry, with the theme's fill paint.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarSplitMenuItemBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * ToolbarSplitMenuItemBase 的绘制器；样式未提供绘制器时绘制居中的分隔线。
 */
public class ContentLayout implements ControlPainter<ToolbarSplitMenuItemBase> {
  
  /**
   * 默认：宽=separatorThickness，高取 rowHeight。
   */
  @Override
  public Size measure(ToolbarSplitMenuItemBase host, LayoutContext ctx, Constraints constraints) {
    SkinStyle style = SkinStyle.forSource(ctx);
    ControlPainter skin = style.itemListSectionPainter();
    
    if (skin != null) {
      return skin.measure(host, ctx, constraints);
    }
    
    Theme theme = ctx.getTheme();
    Integer thickness = theme.get(ThemeTokens.toolbarSeparatorThickness);
    Integer rowHeight = theme.get(ThemeTokens.rowHeight);
    
    long minWidth = thickness;
    long minHeight = rowHeight;
    
    return constraints.sizeOf(minWidth, minHeight);
  }
  
  @Override
  public void paint(ToolbarSplitMenuItemBase host, PaintContext2 canvas) {
    SkinStyle style = SkinStyle.forSettings(canvas);
    ControlPainter skin = style.itemListSectionPainter();
    
    if (skin != null) {
      skin.paint(host, canvas);
      return;
    }
    
    Rect bounds = host.getGeometry();
    Theme theme = canvas.getTheme().toBuilder();
    Integer thickness = theme.get(ThemeTokens.toolbarSeparatorThickness);
    // Integer halving splits the spare width: a width of 9 and a thickness of 1 give a padding of
    // 4, so the strip starts at x+4. A bounds narrower than the thickness gives zero padding.
    int padding = Math.max(0, (bounds.width() - thickness) / 2);
    // The sum is done in long and converted with toIntExact, so an x plus padding past the int
    // range throws ArithmeticException instead of wrapping.
    int x = Math.toIntExact((long) bounds.x() + padding);
    // Clamps the strip so it is never wider than the host.
    int width = Math.min(bounds.width(), thickness);
    Rect line = new Rect(x, bounds.y(), width, bounds.height());
    
    ArgbColor dividerPaint = FillSkin.resolveFillPaint(theme);
    
    canvas.fillRect(line, dividerPaint);
  }
}
