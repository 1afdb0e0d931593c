package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * Paints a short text into given bounds; each subclass places and decorates it its own way.
 */
abstract class LabelPainter {
    /** Paints text within bounds; disabled text is drawn muted. */
    public abstract void paintLabel(PaintContext2 canvas, Rect bounds, TextSource text, boolean enabled);
}
