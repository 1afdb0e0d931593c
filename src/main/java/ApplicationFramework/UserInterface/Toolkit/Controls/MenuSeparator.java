/*
 * A menu separator control that keeps its group node specification and exposes a semantic node
 * with the separator role, no properties and no roles. It can be bound to one popup handle at a
 * time. On unmount it asks the menu bar to close popups from that handle and clears the binding,
 * so a later bind succeeds again.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import java.util.Objects;
import java.util.Set;

public final class MenuSeparator extends BaseControl {

  public static final SkinFamily<MenuSeparatorView> DESCRIPTOR = new SkinFamily<>(
    "menuSeparator",
    MenuSeparator.class,
    MenuSeparatorView.class,
    MenuSeparatorView::new);

  @Override
  protected SkinFamily<?> getSkinFamily() {
    return DESCRIPTOR;
  }

  private final MenuBar menuBar;
  private final MenuBarMenu menu;
  private final MenuGroupNode specification;
  /**
   * Stays null until bindPopup is called, and is reset on every unmount.
   */
  private PopupHandle popupBinding;

  MenuSeparator(MenuBar menuBar, MenuBarMenu menu, MenuGroupNode specification) {
    this(new MenuSeparatorArgs(menuBar, menu, specification));
  }

  private MenuSeparator(MenuSeparatorArgs args) {
    super(args.semantics, args.semanticName, Alignment.DEFAULT, false);
    this.menuBar = args.menuBar;
    this.menu = args.menu;
    this.specification = args.specification;
  }

  public MenuGroupNode getSpecification() {
    return this.specification;
  }

  public MenuBarMenu getMenu() {
    return menu;
  }

  @Override
  protected void onUnmount() {
    if (this.popupBinding != null) {
      this.menuBar.closePopupsFrom(this.popupBinding);
    }
    // The field is cleared even when no popup was bound, which leaves the separator ready for a
    // new bind.
    this.popupBinding = null;
  }

  @Override
  protected SemanticsNode createSemanticNode() {
    return new SemanticsNode(
      getSemanticId(),
      Role.MENU_SEPARATOR,
      getLabel(),
      isChainShown(),
      SemanticPropertyMap.empty(),
      Set.of());
  }

  void bindPopup(PopupHandle popupBinding) {
    if (this.popupBinding != null) {
      // A second bind without an unmount in between throws instead of replacing the handle.
      throw new IllegalStateException("menu separator is already bound to a popup opening");
    }
    this.popupBinding = Objects.requireNonNull(popupBinding, "value");
  }
}
