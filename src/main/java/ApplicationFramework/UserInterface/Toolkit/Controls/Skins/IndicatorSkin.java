/*
 * Paints a stepper as a solid block in the primary accent colour, or the idle accent when
 * disabled, with text from FindBarSkin on top. This happens only while the control is active and
 * its bounds have nonzero height.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.StepperView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;

final class IndicatorSkin implements ControlPainter<StepperView> {

  /**
   * Returns the preferred size from the control.
   */
  @Override
  public Size measure(StepperView control, LayoutContext context, Constraints constraints) {
    return control.measure(context, constraints);
  }

  @Override
  public void paint(StepperView control, PaintContext2 context) {

    // When isActive is false nothing is painted, not even the text.
    if (!control.isActive()) {
      return;
    }

    Theme theme = context.getTheme().toBuilder();
    Rect bounds = control.getOuterBounds();

    // Only the height is tested here, so bounds with zero width still reach fillRect.
    if (bounds.getHeight() == 0) {
      return;
    }

    ThemePalette palette = SkinPainter.getPalette(theme);
    context.fillRect(bounds, control.isEnabled()
        ? palette.primaryFill()
        : palette.accentIdle());
    
    // The text is painted after the fill so that it sits on top.
    FindBarSkin.paintText(control, context, theme);
  }
}
