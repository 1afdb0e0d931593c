/*
 * A radio-style menu item whose selection is held in a MenuRadioGroup that it reaches through its
 * PlainMenuNode specification. The item reads as selected when that group reports its semantic id
 * as selected. Mounting attaches the group to the host peer and binds the node's command when it
 * has one. Activation selects this item in the group, closes the popup and passes the chained
 * outcome to the default action. The semantic node reports focused, focusable, pressed and
 * selected state under the radio menu item role.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import java.util.Optional;
import java.util.Set;

public final class MenuRadioItem extends MenuBarMenuItem {

  /**
   * This field is declared above DESCRIPTOR because static fields initialize in declaration order
   * and DESCRIPTOR reads it. Moving it below would hand the skin family null.
   */
  private static final ItemSchema style = MenuStyles.createSelectedStyle();
  public static final SkinFamily<MenuRadioItemView> DESCRIPTOR = new SkinFamily<>(
    "menuRadioItem",
    MenuRadioItem.class,
    MenuRadioItemView.class,
    MenuRadioItemView::new,
    MenuRadioItem.style);

  @Override
  protected SkinFamily<?> getSkinFamily() {
    return DESCRIPTOR;
  }

  /**
   * Every semantic node this item builds carries both roles, pressable and selectable.
   */
  private static final Set<SemanticRole> ROLES =
    Set.of(SemanticRole.PRESSABLE, SemanticRole.SELECTABLE);

  private final PlainMenuNode specification;

  MenuRadioItem(MenuBar menuBar, MenuBarMenu menu, MenuLayout levelLayout, int level, PlainMenuNode specification) {
    this(new MenuRadioItemArgs(menuBar, menu, levelLayout, level, specification));
  }

  private MenuRadioItem(MenuRadioItemArgs args) {
    super(args.menuBar, args.menu, args.levelLayout, args.level, args.semantics, args.semanticName);
    this.specification = args.specification;
  }

  public PlainMenuNode getSpecification() {
    return this.specification;
  }

  public MenuRadioGroup getMenuState() {
    return this.specification.getGroup();
  }

  public boolean isSelectedItem() {
    // The item stores no selection flag of its own; the answer comes from the shared group, keyed
    // by this item's semantic id.
    return getMenuState().isSelected(getSemanticId());
  }

  @Override
  protected boolean canRender() {
    // Whether the item renders follows the specification's availability.
    return this.specification.isAvailable();
  }

  @Override
  protected Optional<String> ownTooltipText() {
    return MenuTextResolver.textOf(this.specification);
  }

  @Override
  protected void onMount() {
    ControlPeer host = requireHost();
    // The group is attached on every mount, which ties it to the host peer of the current mount.
    getMenuState().attach(host);

    Optional<Command> commandOptional = this.specification.getCommand();
    if (commandOptional.isPresent()) {
      Command command = commandOptional.orElseThrow();
      host.bindCommand(command);
    }
  }

  @Override
  protected SemanticsNode createSemanticNode() {
    SemanticsBuilder builder = SemanticPropertyMap.builder();

    boolean focused = isFocused();
    builder.put(SemanticProperties.focused, focused);

    boolean focusable = isFocusableNow();
    builder.put(SemanticProperties.focusable, focusable);

    boolean pressed = isPressed();
    builder.put(SemanticProperties.pressed, pressed);

    boolean selected = isSelectedItem();
    builder.put(SemanticProperties.selected, selected);

    writeOpeningValue(builder);

    SemanticPropertyMap properties = builder.build();

    return new SemanticsNode(
      getSemanticId(),
      Role.RADIO_MENU_ITEM,
      getLabel(),
      isChainShown(),
      properties,
      ROLES);
  }

  @Override
  Outcome activate(PopupHandle popupBinding, String popupOpening) {

    // Selection runs before the popup closes, and then chains the two outcomes in that same order.
    Outcome selectResult = getMenuState().select(getSemanticId(), popupOpening);
    Outcome closeResult = popupBinding.closePopup();
    Outcome result = selectResult.then(closeResult);
    return DEFAULT_ACTION.accept(result);
  }
}
