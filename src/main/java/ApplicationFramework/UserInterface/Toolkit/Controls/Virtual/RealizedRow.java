package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;

/** A row realized in the last frame: its item index and key, its bounds and its emitted text. */
record RealizedRow(long index, long key, Rect bounds, Bitmap text) {
}
