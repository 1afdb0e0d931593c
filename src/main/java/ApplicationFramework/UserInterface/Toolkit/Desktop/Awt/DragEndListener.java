package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.util.Objects;
import java.util.Optional;

final class DragEndListener extends DragSourceAdapter {
  final DragStarter owner;

  /**
   * Reports the end of one native drag to the window content of its drag starter.
   *
   * @param owner owning drag starter
   */
  DragEndListener(DragStarter owner) {
    this.owner = Objects.requireNonNull(owner);
  }

  @Override
  public void dragDropEnd(DragSourceDropEvent event) {
    boolean success = event.getDropSuccess();
    int action = event.getDropAction();
    // A failed drop reports no operation.
    Optional op =
        success ? DragTransferSupport.fromAwtAction(action) : Optional.empty();
    // AWT calls this once per drag, after both successful and failed drops, so the window content
    // always hears the end.
    owner.windowContent.systemDragFinished(op);
  }
}
