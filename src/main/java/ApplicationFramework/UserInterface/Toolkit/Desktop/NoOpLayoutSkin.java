package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ToolbarSkin;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemListControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;

/** A {@link ToolbarSkin} that paints nothing. */
final class NoOpLayoutSkin extends ToolbarSkin {

  /**
   * Nothing is drawn for the list. Any other behavior comes unchanged from ToolbarSkin.
   */
  @Override
  public void paint(ItemListControl list, PaintContext2 context) {
    // Intentionally empty.
  }
}
