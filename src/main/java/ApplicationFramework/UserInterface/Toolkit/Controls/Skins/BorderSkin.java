/*
 * Paints a drop zone's border only while a drag is in progress, and leaves sizing to the drop zone
 * itself. paint and release run the same steps: they return early when no drag is active, then
 * read the zone's geometry, the theme and the enabled flag. They differ only in which
 * ControlStatePainter border routine they call, so a change to the shared gate or inputs should be
 * made in both.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.DropZoneHost;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class BorderSkin implements ControlPainter<DropZoneHost> {

  /**
   * Returns the preferred size from the drop zone.
   */
  @Override
  public Size measure(DropZoneHost source, LayoutContext context, Constraints constraints) {
    // The size comes from the drop zone's hitTest, given the same context and constraints that
    // measure received.
    return source.hitTest(context, constraints);
  }

  /**
   * Paints the drop zone border while a drag is active.
   */
  @Override
  public void paint(DropZoneHost zone, PaintContext2 context) {

    if (!zone.isDragActive()) {
      return;
    }

    Rect zoneRect = zone.getGeometry();
    Theme theme = context.getTheme().toBuilder();
    boolean enabled = zone.isEnabled();


    ControlStatePainter.drawBorder(context, theme, zoneRect, enabled);
  }

  /**
   * Draws the inset border where paint draws the plain one, behind the same drag check, so release
   * draws nothing once isDragActive is false.
   */
  @Override
  public void release(DropZoneHost source, PaintContext2 context) {

    if (!source.isDragActive()) {
      return;
    }

    Rect bounds = source.getGeometry();
    Theme theme = context.getTheme().toBuilder();
    boolean enabled = source.isEnabled();

    ControlStatePainter.drawInsetBorder(context, theme, bounds, enabled);
  }

}
