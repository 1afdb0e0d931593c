/*
 * Maps each semantic Role to a BaseRole through the visitor pattern: toRole rejects null, then
 * role.accept calls back the visit method matching the role, which returns a shared static
 * instance. A single INSTANCE serves every caller, and the same role objects are handed out on
 * every call, so results can be compared by identity and no role may keep per-node state; the role
 * classes shown hold only the final AccessibleRole. Several methods share an instance, and several
 * instances share an AccessibleRole, differing only in their overrides.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

import javax.accessibility.AccessibleRole;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRoleVisitor;

final class RoleMapper implements SemanticRoleVisitor<BaseRole> {

    /**
     * Created before the role fields below are initialised; this works because the constructor
     * reads none of them and visit methods run only after class initialisation.
     */
    static final RoleMapper INSTANCE = new RoleMapper();

    /**
     * Shared by application and contextMenuRegion.
     */
    private static final BaseRole PANEL_ROLE = new BaseRole(AccessibleRole.PANEL);

    /**
     * Returned for group; CONTAINER_ROLE and PANEL_ROLE report the same PANEL role, but only this
     * one adds expandable states.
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

    /**
     * Plain SEPARATOR returned by visitRoleJ, distinct from SEPARATOR_ITEM_ROLE, which
     * menuSeparator returns.
     */
    private static final BaseRole SEPARATOR_ROLE = new BaseRole(AccessibleRole.SEPARATOR);

    /**
     * Plain GROUP_BOX instance returned by groupBox; GROUP_ROLE reports the same AccessibleRole
     * but answers true to isGroup, while this one answers false.
     */
    private static final BaseRole GROUP_BOX_ROLE = new BaseRole(AccessibleRole.GROUP_BOX);

    private static final BaseRole HYPERLINK_ROLE = new BaseRole(AccessibleRole.HYPERLINK);

    private static final BaseRole STATUS_BAR_ROLE = new BaseRole(AccessibleRole.STATUS_BAR);

    private static final BaseRole ICON_ROLE = new IconRole();

    /**
     * LIST_ROLE, TREE_ROLE and TABLE_ROLE all add MANAGES_DESCENDANTS; only TREE_ROLE answers true
     * to isHierarchical.
     */
    private static final BaseRole LIST_ROLE = new CollectionRole(AccessibleRole.LIST);

    private static final BaseRole TREE_ROLE = new TreeRole();

    private static final BaseRole TABLE_ROLE = new CollectionRole(AccessibleRole.TABLE);

    private static final BaseRole SCROLL_PANE_ROLE = new BaseRole(AccessibleRole.SCROLL_PANE);

    private static final BaseRole BUTTON_GROUP_ROLE = new TabListAccessibility();

    private static final BaseRole TOGGLE_ROLE = new TabPageAccessibility();

    private static final BaseRole CHECK_BOX_ROLE = new CheckBoxRole();

    private static final BaseRole GROUP_ROLE = new GroupBoxRole();

    private static final BaseRole RADIO_ROLE = new RadioButtonRole();

    /**
     * Third PANEL instance; it alone answers true to isContainer.
     */
    private static final BaseRole CONTAINER_ROLE = new ContainerRole();

    private static final BaseRole LIST_ITEM_ROLE = new ListItemRole();

    private static final BaseRole MENU_BAR_ROLE = new MenuBarRole();

    private static final BaseRole MENU_ROLE = new MenuRole();

    private static final BaseRole MENU_ITEM_ROLE = new MenuItemRole();

    private static final BaseRole SEPARATOR_ITEM_ROLE = new TransientAccessibility(AccessibleRole.SEPARATOR);

    private static final BaseRole PROGRESS_BAR_ROLE = new ProgressBarRole();

    private static final BaseRole SLIDER_ROLE = new SliderRole();

    private static final BaseRole STATUS_ROLE = new ToggleButtonAccessibility();

    private static final BaseRole CHOICE_ROLE = new SplitPaneAccessibility();

    private static final BaseRole DATE_EDITOR_ROLE = new DateEditorRole();

    private static final BaseRole COLOR_CHOOSER_ROLE = new BaseRole(AccessibleRole.COLOR_CHOOSER);

    /**
     * Private, so INSTANCE is the only mapper.
     */
    private RoleMapper() {
        super();
    }

    /**
     * Throws NullPointerException for a null role; otherwise returns what accept yields from this
     * visitor.
     */
    BaseRole toRole(final Role role) {
        return Objects.requireNonNull(role, "role")
                .accept(this);
    }

    @Override
    public BaseRole application() {
        // Same instance as contextMenuRegion, so a node of either role compares equal by identity.
        return PANEL_ROLE;
    }

    @Override
    public BaseRole group() {
        // Expandable states appear only when the node has the expanded property.
        return EXPANDABLE_PANEL_ROLE;
    }

    @Override
    public BaseRole visitRoleR() {
        return LABEL_ROLE;
    }

    @Override
    public BaseRole button() {
        return BUTTON_ROLE;
    }

    @Override
    public BaseRole list() {
        return LIST_ROLE;
    }

    @Override
    public BaseRole custom() {
        return COMPONENT_ROLE;
    }

    @Override
    public BaseRole visitRoleS() {
        return TEXT_ROLE;
    }

    @Override
    public BaseRole maskedTextField() {
        return PASSWORD_ROLE;
    }

    @Override
    public BaseRole visitRoleL() {
        return TEXT_FIELD_ROLE;
    }

    @Override
    public BaseRole colorEditor() {
        return COLOR_CHOOSER_ROLE;
    }

    @Override
    public BaseRole visitRoleQ() {
        return TABLE_ROLE;
    }

    @Override
    public BaseRole visitRoleP() {
        return BUTTON_GROUP_ROLE;
    }

    @Override
    public BaseRole visitRoleO() {
        return TOGGLE_ROLE;
    }

    @Override
    public BaseRole visitRoleG() {
        return SCROLL_PANE_ROLE;
    }

    @Override
    public BaseRole checkBox() {
        // Indeterminate takes precedence over checked for this role.
        return CHECK_BOX_ROLE;
    }

    @Override
    public BaseRole visitRoleF() {
        // Returns GroupBoxRole, not GROUP_BOX_ROLE; groupBox hands out the instance whose isGroup
        // answers false.
        return GROUP_ROLE;
    }

    @Override
    public BaseRole visitRoleE() {
        return RADIO_ROLE;
    }

    @Override
    public BaseRole visitRoleW() {
        return ALERT_ROLE;
    }

    @Override
    public BaseRole visitRoleC() {
        return CONTAINER_ROLE;
    }

    @Override
    public BaseRole visitRoleH() {
        return COMBO_BOX_ROLE;
    }

    @Override
    public BaseRole visitRoleI() {
        return LIST_ITEM_ROLE;
    }

    @Override
    public BaseRole menuBar() {
        return MENU_BAR_ROLE;
    }

    @Override
    public BaseRole menu() {
        // Returns the role that is always expandable, regardless of the expanded property.
        return MENU_ROLE;
    }

    @Override
    public BaseRole menuItem() {
        return MENU_ITEM_ROLE;
    }

    @Override
    public BaseRole menuSeparator() {
        // Uses SEPARATOR_ITEM_ROLE rather than the plain SEPARATOR_ROLE from visitRoleJ.
        return SEPARATOR_ITEM_ROLE;
    }

    @Override
    public BaseRole visitRoleU() {
        return TOOL_BAR_ROLE;
    }

    @Override
    public BaseRole visitRoleJ() {
        return SEPARATOR_ROLE;
    }

    /**
     * Returns the very instance application returns, so identity checks treat the alias and the
     * panel as one role.
     */
    @Override
    public BaseRole contextMenuRegion() {
        return PANEL_ROLE;
    }

    @Override
    public BaseRole visitRoleD() {
        return PROGRESS_BAR_ROLE;
    }

    @Override
    public BaseRole visitRoleK() {
        // Slider role whose state set always holds exactly one of VERTICAL or HORIZONTAL.
        return SLIDER_ROLE;
    }

    @Override
    public BaseRole groupBox() {
        return GROUP_BOX_ROLE;
    }

    @Override
    public BaseRole hyperlink() {
        return HYPERLINK_ROLE;
    }

    @Override
    public BaseRole visitRoleN() {
        return STATUS_BAR_ROLE;
    }

    @Override
    public BaseRole visitRoleT() {
        return STATUS_ROLE;
    }

    @Override
    public BaseRole visitRoleM() {
        return CHOICE_ROLE;
    }

    /**
     * Range values for this role appear only when imageZoomPercent is set.
     */
    @Override
    public BaseRole image() {
        return ICON_ROLE;
    }

    @Override
    public BaseRole dateEditor() {
        return DATE_EDITOR_ROLE;
    }

    @Override
    public BaseRole visitRoleA() {
        return TREE_ROLE;
    }

    /**
     * Returns the same instance as visitRoleA.
     */
    @Override
    public BaseRole visitRoleV() {
        return TREE_ROLE;
    }

}
