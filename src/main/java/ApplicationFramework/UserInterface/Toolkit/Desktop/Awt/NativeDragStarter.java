/*
 * Starts a native drag from a trigger event; startDrag supplies an AWT implementation, and
 * startDragWith accepts any implementation.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseEvent;

interface NativeDragStarter {
  void startNativeDrag(
      MouseEvent trigger,
      Transferable transferable,
      int actions,
      int preferredAction,
      DragSourceListener listener);
}
