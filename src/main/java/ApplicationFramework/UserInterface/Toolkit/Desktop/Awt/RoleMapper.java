package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

import javax.accessibility.AccessibleRole;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRoleVisitor;

/**
 * Maps each semantic Role to its AWT-side BaseRole through the visitor. Every visit returns one of
 * the shared constants below, so no role object is created per component.
 */
final class RoleMapper implements SemanticRoleVisitor<BaseRole> {

    /**
     * This is the one shared mapper. The constructor is private and all other state is static
     * final, so callers can share it freely.
     */
    static final RoleMapper INSTANCE = new RoleMapper();

    /**
     * Each role object is shared by every component of that kind. BaseRole and its subclasses must
     * therefore answer only from the property map passed in and keep no per-component state.
     */
    private static final BaseRole PANEL_ROLE = new BaseRole(AccessibleRole.PANEL);

    /**
     * Reports the same PANEL role as PANEL_ROLE, but also adds expansion states when the expanded
     * property is present.
     */
    private static final BaseRole EXPANDABLE_PANEL_ROLE = new ExpandablePanelRole();

    private static final BaseRole LABEL_ROLE = new BaseRole(AccessibleRole.LABEL);

    private static final BaseRole BUTTON_ROLE = new BaseRole(AccessibleRole.PUSH_BUTTON);

    private static final BaseRole COMPONENT_ROLE = new BaseRole(AccessibleRole.AWT_COMPONENT);

    private static final BaseRole TEXT_ROLE = new BaseRole(AccessibleRole.TEXT);

    private static final BaseRole PASSWORD_ROLE = new BaseRole(AccessibleRole.PASSWORD_TEXT);

    private static final BaseRole TEXT_FIELD_ROLE = new SpinBoxValueAccess();

    private static final BaseRole ALERT_ROLE = new BaseRole(AccessibleRole.ALERT);

    private static final BaseRole COMBO_BOX_ROLE = new BaseRole(AccessibleRole.COMBO_BOX);

    private static final BaseRole TOOL_BAR_ROLE = new BaseRole(AccessibleRole.TOOL_BAR);

    private static final BaseRole SEPARATOR_ROLE = new BaseRole(AccessibleRole.SEPARATOR);

    private static final BaseRole GROUP_BOX_ROLE = new BaseRole(AccessibleRole.GROUP_BOX);

    private static final BaseRole HYPERLINK_ROLE = new BaseRole(AccessibleRole.HYPERLINK);

    private static final BaseRole STATUS_BAR_ROLE = new BaseRole(AccessibleRole.STATUS_BAR);

    private static final BaseRole ICON_ROLE = new IconRole();

    /**
     * LIST_ROLE and TABLE_ROLE share CollectionRole, so both always report MANAGES_DESCENDANTS.
     */
    private static final BaseRole LIST_ROLE = new CollectionRole(AccessibleRole.LIST);

    private static final BaseRole TREE_ROLE = new TreeRole();

    private static final BaseRole TABLE_ROLE = new CollectionRole(AccessibleRole.TABLE);

    private static final BaseRole SCROLL_PANE_ROLE = new BaseRole(AccessibleRole.SCROLL_PANE);

    private static final BaseRole BUTTON_GROUP_ROLE = new TabListAccessibility();

    private static final BaseRole TOGGLE_ROLE = new TabPageAccessibility();

    private static final BaseRole CHECK_BOX_ROLE = new CheckBoxRole();

    /**
     * GROUP_ROLE and GROUP_BOX_ROLE both report GROUP_BOX. Only GROUP_ROLE answers true to
     * isGroup.
     */
    private static final BaseRole GROUP_ROLE = new GroupBoxRole();

    private static final BaseRole RADIO_ROLE = new RadioButtonRole();

    /**
     * Also reports PANEL. Only isContainer tells it apart from PANEL_ROLE.
     */
    private static final BaseRole CONTAINER_ROLE = new ContainerRole();

    private static final BaseRole LIST_ITEM_ROLE = new ListItemRole();

    private static final BaseRole MENU_BAR_ROLE = new MenuBarRole();

    private static final BaseRole MENU_ROLE = new MenuRole();

    private static final BaseRole MENU_ITEM_ROLE = new MenuItemRole();

    /**
     * Reports SEPARATOR just as SEPARATOR_ROLE does. The two differ only in the class behind them.
     */
    private static final BaseRole SEPARATOR_ITEM_ROLE = new TransientAccessibility(AccessibleRole.SEPARATOR);

    private static final BaseRole PROGRESS_BAR_ROLE = new ProgressBarRole();

    private static final BaseRole SLIDER_ROLE = new SliderRole();

    private static final BaseRole STATUS_ROLE = new ToggleButtonAccessibility();

    private static final BaseRole CHOICE_ROLE = new SplitPaneAccessibility();

    private static final BaseRole DATE_EDITOR_ROLE = new DateEditorRole();

    private static final BaseRole COLOR_CHOOSER_ROLE = new BaseRole(AccessibleRole.COLOR_CHOOSER);

    private RoleMapper() {
        super();
    }

    /**
     * A null role throws NullPointerException with the message "role" before dispatch. Otherwise
     * the role's accept picks the matching get method below.
     */
    BaseRole toRole(final Role role) {
        return Objects.requireNonNull(role, "role")
                .accept(this);
    }

    @Override
    public BaseRole getPanelRole() {
        return PANEL_ROLE;
    }

    @Override
    public BaseRole getExpandablePanelRole() {
        return EXPANDABLE_PANEL_ROLE;
    }

    @Override
    public BaseRole getLabelRole() {
        return LABEL_ROLE;
    }

    @Override
    public BaseRole getButtonRole() {
        return BUTTON_ROLE;
    }

    @Override
    public BaseRole getListRole() {
        return LIST_ROLE;
    }

    @Override
    public BaseRole getComponentRole() {
        return COMPONENT_ROLE;
    }

    @Override
    public BaseRole getTextRole() {
        return TEXT_ROLE;
    }

    @Override
    public BaseRole getPasswordRole() {
        return PASSWORD_ROLE;
    }

    @Override
    public BaseRole getTextFieldRole() {
        return TEXT_FIELD_ROLE;
    }

    @Override
    public BaseRole getColorChooserRole() {
        return COLOR_CHOOSER_ROLE;
    }

    @Override
    public BaseRole getTableRole() {
        return TABLE_ROLE;
    }

    @Override
    public BaseRole getButtonGroupRole() {
        return BUTTON_GROUP_ROLE;
    }

    @Override
    public BaseRole getToggleRole() {
        return TOGGLE_ROLE;
    }

    @Override
    public BaseRole getScrollPaneRole() {
        return SCROLL_PANE_ROLE;
    }

    @Override
    public BaseRole getCheckBoxRole() {
        return CHECK_BOX_ROLE;
    }

    @Override
    public BaseRole getGroupRole() {
        return GROUP_ROLE;
    }

    @Override
    public BaseRole getRadioRole() {
        return RADIO_ROLE;
    }

    @Override
    public BaseRole getAlertRole() {
        return ALERT_ROLE;
    }

    @Override
    public BaseRole getContainerRole() {
        return CONTAINER_ROLE;
    }

    @Override
    public BaseRole getComboBoxRole() {
        return COMBO_BOX_ROLE;
    }

    @Override
    public BaseRole getListItemRole() {
        return LIST_ITEM_ROLE;
    }

    @Override
    public BaseRole getMenuBarRole() {
        return MENU_BAR_ROLE;
    }

    @Override
    public BaseRole getMenuRole() {
        return MENU_ROLE;
    }

    @Override
    public BaseRole getMenuItemRole() {
        return MENU_ITEM_ROLE;
    }

    @Override
    public BaseRole getSeparatorItemRole() {
        return SEPARATOR_ITEM_ROLE;
    }

    @Override
    public BaseRole getToolBarRole() {
        return TOOL_BAR_ROLE;
    }

    @Override
    public BaseRole getSeparatorRole() {
        return SEPARATOR_ROLE;
    }

    /**
     * Returns the very instance getPanelRole returns, so identity checks treat the alias and the
     * panel as one role.
     */
    @Override
    public BaseRole getPanelRoleAlias() {
        return PANEL_ROLE;
    }

    @Override
    public BaseRole getProgressBarRole() {
        return PROGRESS_BAR_ROLE;
    }

    @Override
    public BaseRole getSliderRole() {
        return SLIDER_ROLE;
    }

    @Override
    public BaseRole getGroupBoxRole() {
        return GROUP_BOX_ROLE;
    }

    @Override
    public BaseRole getHyperlinkRole() {
        return HYPERLINK_ROLE;
    }

    @Override
    public BaseRole getStatusBarRole() {
        return STATUS_BAR_ROLE;
    }

    @Override
    public BaseRole getStatusRole() {
        return STATUS_ROLE;
    }

    @Override
    public BaseRole getChoiceRole() {
        return CHOICE_ROLE;
    }

    @Override
    public BaseRole getIconRole() {
        return ICON_ROLE;
    }

    @Override
    public BaseRole getDateEditorRole() {
        return DATE_EDITOR_ROLE;
    }

    @Override
    public BaseRole getTreeRole() {
        return TREE_ROLE;
    }

    /**
     * Returns the same instance as getTreeRole.
     */
    @Override
    public BaseRole getTreeRoleAlias() {
        return TREE_ROLE;
    }

}
