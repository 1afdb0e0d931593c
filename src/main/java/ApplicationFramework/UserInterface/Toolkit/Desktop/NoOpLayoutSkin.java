package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ListSkin3;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemListControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;

/** A {@link ListSkin3} that paints nothing. */
final class NoOpLayoutSkin extends ListSkin3 {

  /**
   * Nothing is drawn for the list. Any other behavior comes unchanged from ListSkin3.
   */
  @Override
  public void paint(ItemListControl list, PaintContext2 context) {
    // Intentionally empty.
  }
}
