package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.awt.geom.Path2D;
import java.util.List;

/** A titlebar button with its layout identifier, glyph and action. */
abstract class TitleBarButton extends NamedOrdinal {
  /**
   * Single shared instances; WindowDecorator compares buttons with ==.
   */
  static final TitleBarButton CLOSE = new CloseAction();
  static final TitleBarButton MAXIMIZE = new MaximizeAction();
  static final TitleBarButton MINIMIZE = new MinimizeAction();

  /**
   * Only buttons listed here can be parsed from a layout string.
   */
  private static final List<TitleBarButton> ALL = List.of(TitleBarButton.CLOSE, TitleBarButton.MAXIMIZE,
      TitleBarButton.MINIMIZE);

  private final String id;

  TitleBarButton(String name, int ordinal, String id) {
    super(name, ordinal);
    this.id = id;
  }

  /** Returns the button for the layout identifier, or null when no button matches. */
  static TitleBarButton fromId(String id) {
    for (TitleBarButton button : ALL) {
      // Exact, case-sensitive match; parseButtons trims surrounding spaces first.
      if (button.id.equals(id)) {
        return button;
      }
    }

    return null;
  }

  /**
   * Returns the vector symbol drawn for this button.
   *
   * @param maximized Whether the window is maximized.
   */
  abstract Path2D getShape(boolean maximized);

  /** Performs this button's window action. */
  abstract void onClick(WindowDecorator decorator);

  /** Returns whether this button applies to a window with the given capabilities. */
  boolean isAvailable(boolean resizable, boolean frame) {
    // By default a button applies to every window; subclasses narrow this.
    return true;
  }
}
