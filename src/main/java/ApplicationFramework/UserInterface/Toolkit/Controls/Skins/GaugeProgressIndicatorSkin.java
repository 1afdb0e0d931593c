/*
 * Progress indicator painter that draws the progress as a gauge. Layout is delegated to
 * RadialPainter's icon layout, and painting first fits a square inside the control's geometry and
 * hands it to GaugeSkin with the current theme.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class GaugeProgressIndicatorSkin implements ControlPainter<ProgressIndicatorView> {
  @Override
  public Size layout(ProgressIndicatorView source, LayoutContext context, Constraints bounds) {
    return RadialPainter.layoutIcon(source, context, bounds);
  }

  @Override
  public void render(ProgressIndicatorView source, PaintContext2 graphics) {
    Theme theme = graphics.getTheme().toBuilder();
    // Squaring the geometry keeps the gauge round in a non-square control, and an empty square
    // ends painting before GaugeSkin is called.
    Rect geometry = RadialPainter.squareInside(source.getGeometry());
    if (geometry.isEmpty()) return;
    GaugeSkin.paintGauge(source, graphics, theme, geometry);
  }
}
