/*
 * Paints a LabelControl with a fill colour taken from the theme and a foreground chosen by enabled
 * state, unless the current skin style supplies its own label painter. Layout is left to the
 * control's own measure.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class FillSkin implements ControlPainter<LabelControl> {

  /**
   * Factor passed to ColorMath2.shadeBlack with the background colour when BoxPainter is not
   * active.
   */
  private static final float BLEND_FACTOR = 0.16f;

  @Override
  public Size layout(
      LabelControl control,
      LayoutContext layoutContext,
      Constraints constraints) {
    return control.measure(layoutContext, constraints);
  }

  @Override
  public void render(LabelControl control, PaintContext2 context) {
    // A painter supplied by the current skin style takes precedence.
    final ControlPainter painter = SkinStyle.forSettings(context).getLabelPainter();
    // Returning after the style painter runs keeps the default fill from also being painted.
    if (painter != null) {
      painter.render(control, context);
      return;
    }
    final Theme theme = context.getTheme().current();
    control.paint(
        context,
        resolveFillPaint(theme),
        theme.get(control.isEnabled() ? ThemeTokens.muted : ThemeTokens.disabledForeground));
  }

  /**
   * Uses the border token while BoxPainter reports the theme active; otherwise it uses the
   * background shaded with BLEND_FACTOR.
   */
  static ArgbColor resolveFillPaint(Theme theme) {
    return BoxPainter.isActive(theme)
        ? theme.get(ThemeTokens.border)
        : ColorMath2.shadeBlack(theme.get(ThemeTokens.background), BLEND_FACTOR);
  }
}
