/*
 * Adapts the text skin to BadgeControl; because it is not togglable, an enabled labeled value
 * without glow is drawn muted.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeControl;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

final class SelectableTextSkin extends BaseTextSkin<BadgeControl> {

  @Override
  TextSource textOf(BadgeControl tc) {
    return tc.text();
  }

  @Override
  boolean isTogglable() {
    return false;
  }
}
