package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.InstanceId;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Objects;
import java.util.Set;

import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

/**
 * The accessible context of one semantic node. Its name, role and states come from the node's
 * element in the bridge's tree, the role through {@link RoleMapper}; a node with actions offers
 * one, which activates it.
 */
final class AccessibleNodeContext extends BridgeContext implements AccessibleAction {
    final AccessibleNode node;
    final SemanticId semanticId;
    /** The view the node belongs to, or null. */
    final InstanceId viewId;
    private final Set<?> actions;
    private final boolean visible;

    AccessibleNodeContext(AccessibilityBridge bridge, AccessibleNode node, SemanticId semanticId, InstanceId viewId,
                          Set<?> actions, boolean visible) {
        super(bridge);
        this.node = Objects.requireNonNull(node, "node");
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.viewId = viewId;
        this.actions = Set.copyOf(actions);
        this.visible = visible;
    }

    /** The node's element in the applied tree, or null before it arrives. */
    AccessibilityContext element() {
        return bridge.elementFor(semanticId);
    }

    private BaseRole role() {
        AccessibilityContext element = element();
        return element != null && element.node().getRole() instanceof SemanticRole role
                ? role.accept(RoleMapper.INSTANCE)
                : null;
    }

    @Override
    public String getAccessibleName() {
        return labelOf(semanticId);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        BaseRole role = role();
        return role == null ? AccessibleRole.UNKNOWN : role.getAccessibleRole();
    }

    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        AccessibleStateSet states = new AccessibleStateSet();
        AccessibilityContext element = element();
        if (visible && (element == null || element.visible())) {
            states.add(AccessibleState.VISIBLE);
            states.add(AccessibleState.SHOWING);
        }
        if (element != null) {
            if (element.node().isEnabled()) {
                states.add(AccessibleState.ENABLED);
            }
            if (element.focusable()) {
                states.add(AccessibleState.FOCUSABLE);
            }
            BaseRole role = role();
            if (role != null) {
                role.addStates(states, element.node().getProperties(),
                        element.node().getProperties().find(SemanticProperties.expanded).orElse(false));
            }
        }
        return states;
    }

    @Override
    public int getAccessibleIndexInParent() {
        return indexOf(semanticId);
    }

    @Override
    public AccessibleAction getAccessibleAction() {
        return actions.isEmpty() ? null : this;
    }

    @Override
    public int getAccessibleActionCount() {
        return actions.isEmpty() ? 0 : 1;
    }

    @Override
    public String getAccessibleActionDescription(int index) {
        return index == 0 && !actions.isEmpty() ? AccessibleAction.CLICK : null;
    }

    @Override
    public boolean doAccessibleAction(int index) {
        if (index != 0 || actions.isEmpty()) {
            return false;
        }
        bridge.perform(new BlurCommand(semanticId));
        return true;
    }
}
