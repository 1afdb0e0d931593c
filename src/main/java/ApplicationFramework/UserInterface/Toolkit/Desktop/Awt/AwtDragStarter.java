package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Objects;

/**
 * Starts native drags from a host component through AWT's drag source, using the pressed mouse
 * event as the drag gesture.
 */
final class AwtDragStarter implements NativeDragStarter {
  private final DragSource dragSource;
  private final Component host;

  AwtDragStarter(DragSource dragSource, Component host) {
    this.dragSource = Objects.requireNonNull(dragSource, "dragSource");
    this.host = Objects.requireNonNull(host, "host");
  }

  @Override
  public void startNativeDrag(
      MouseEvent trigger,
      Transferable transferable,
      int actions,
      int preferredAction,
      DragSourceListener listener) {
    // The recognizer carries the component, source and actions, and the trigger that AWT reads
    // back from it when the drag starts; it listens to nothing.
    DragGestureRecognizer recognizer = new DragGestureRecognizer(dragSource, host, actions) {
      {
        appendEvent(trigger);
      }

      @Override
      protected void registerListeners() {
      }

      @Override
      protected void unregisterListeners() {
      }
    };
    try {
      DragGestureEvent gesture =
          new DragGestureEvent(recognizer, preferredAction, trigger.getPoint(), List.of(trigger));
      gesture.startDrag(null, transferable, listener);
    } finally {
      recognizer.setComponent(null);
    }
  }
}
