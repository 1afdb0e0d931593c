package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

/** Passes a decorated window's mouse events to its titlebar and consumes those it handles. */
final class TitleBarMouseListener extends MouseAdapter {
  private final WindowDecorator decorator;

  TitleBarMouseListener(WindowDecorator decorator) {
    this.decorator = Objects.requireNonNull(decorator, "decorator");
  }

  @Override public void mousePressed(MouseEvent event) { handle(event); }
  @Override public void mouseReleased(MouseEvent event) { handle(event); }
  @Override public void mouseEntered(MouseEvent event) { handle(event); }
  @Override public void mouseExited(MouseEvent event) { handle(event); }
  @Override public void mouseMoved(MouseEvent event) { handle(event); }
  @Override public void mouseDragged(MouseEvent event) { handle(event); }

  private void handle(MouseEvent event) {
    if (decorator.handleMouse(event)) {
      event.consume();
    }
  }
}
