/*
 * An item skin that reports an icon and uses no left inset.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class ZeroPaddingSkin extends ItemSkin {

  @Override
  public boolean hasIcon() {
    return true;
  }

  @Override
  public int getInsetLeft(Theme theme) {
    return 0;
  }
}
