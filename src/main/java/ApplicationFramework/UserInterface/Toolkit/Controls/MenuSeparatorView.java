/*
 * Skin view for a menu separator, with no behavior of its own.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public final class MenuSeparatorView extends ControlSkinView {

  MenuSeparatorView(MenuSeparator separator) {
    super(separator);
  }
}
