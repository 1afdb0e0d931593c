/*
 * Bridges the toolkit's drag requests to an AWT native drag. startDrag, or startDragWith when a
 * custom starter is supplied, registers a DragStarter with the window content as its transfer
 * handler. When handleTransfer is later called, it finds the mouse event for the pointer, converts
 * the content and modes to AWT form, and starts the drag through the NativeDragStarter. A
 * DragEndListener then reports the outcome back to the window content.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.TransferHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener;

import java.awt.GraphicsEnvironment;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Objects;

final class DragStarter implements TransferHandler {
  private final ComponentHost host;
  final WindowContent windowContent;
  private final WindowPeerListener listener;
  private final NativeDragStarter nativeStart;

  private DragStarter(
      ComponentHost host,
      WindowContent windowContent,
      WindowPeerListener listener,
      NativeDragStarter nativeStart) {
    this.host = Objects.requireNonNull(host, "host");
    this.windowContent = Objects.requireNonNull(windowContent, "windowContent");
    this.listener = Objects.requireNonNull(listener, "listener");
    this.nativeStart = Objects.requireNonNull(nativeStart, "nativeStart");
  }

  /**
   * Installs a system drag handler for the given host on the window content. Does nothing when AWT
   * is headless. A failed drag start is reported through {@link WindowPeerListener#onError}.
   */
  static void startDrag(
      ComponentHost host, WindowContent windowContent, WindowPeerListener listener) {
    // DragSource.getDefaultDragSource throws HeadlessException in a headless environment, so no
    // handler is installed there at all.
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    DragSource dragSource = DragSource.getDefaultDragSource();
    AwtDragStarter starter = new AwtDragStarter(dragSource, host);

    startDragWith(host, windowContent, listener, starter);
  }

  static void startDragWith(
      ComponentHost host,
      WindowContent windowContent,
      WindowPeerListener listener,
      NativeDragStarter nativeStart) {
    DragStarter dragStarter = new DragStarter(host, windowContent, listener, nativeStart);
    windowContent.startDrag(dragStarter);
  }

  @Override
  public boolean handleTransfer(
      TransferContent content, List<TransferMode> modes, long objectRef, long pointerId) {
    // Without a recorded mouse event for this pointer no native drag can start, so the request is
    // declined.
    MouseEvent event = host.eventFor(pointerId);
    if (event == null) {
      return false;
    }
    ContentTransferable transferable = TransferBridge.toTransferableWithObjectRef(content, objectRef);
    int actions = DragTransferSupport.toAwtActions(modes);
    // The first mode is the preferred one.
    int preferredAction = DragTransferSupport.toAwtAction(modes.getFirst());
    // A new listener for each drag ties that drag's drop result to this starter's window content.
    DragEndListener endListener = new DragEndListener(this);
    try {
      nativeStart.startNativeDrag(event, transferable, actions, preferredAction, endListener);
      return true;
    } catch (InvalidDnDOperationException failure) {
      // Only InvalidDnDOperationException is reported and turned into false; other exceptions from
      // the native start propagate.
      listener.onError("awt-system-drag.start", failure);
    }
    return false;
  }
}
