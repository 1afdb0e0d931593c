package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * A recognizer that registers no listeners of its own; it only builds drag gesture events from
 * mouse events passed to it.
 */
final class GestureRecognizer extends DragGestureRecognizer {
  private static final long serialVersionUID = 1L;

  GestureRecognizer(DragSource ds, Component c, int actions) {
    super(ds, c, actions);
  }

  final DragGestureEvent createGestureEvent(MouseEvent trigger, int action) {
    appendEvent(trigger);
    Point origin = new Point(trigger.getX(), trigger.getY());
    // DragGestureEvent rejects an empty event list, so the trigger is its one event; the origin is
    // in the trigger's component coordinates.
    return new DragGestureEvent(this, action, origin, List.of(trigger));
  }

  /**
   * Empty, so the recognizer never watches its component.
   */
  @Override
  protected void registerListeners() {}

  @Override
  protected void unregisterListeners() {}
}
