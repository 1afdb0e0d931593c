/*
 * Places an invisible, collapsed control in the progress column whose only job is to tie the
 * progress controller's lifetime to the content tree: when the toolkit unmounts it, the controller
 * is closed. Its semantics node is a generic leaf carrying its key and label, with no properties
 * and no children.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlVisibility;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

import java.util.Objects;
import java.util.Set;

/** Collapsed control whose unmount closes the progress controller. */
final class LifetimeControl extends BaseControl {

    private static final Alignment style = createStyle();

    private final ProgressController controller;

    LifetimeControl(SemanticId key, String label, ProgressController controller) {
        super(key, label, style);
        this.controller = Objects.requireNonNull(controller, "controller");
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    protected void onUnmount() {
        // Runs when the control leaves the mounted tree, so tearing down the window content closes
        // the controller without a separate hook.
        controller.close();
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticPropertyMap properties = SemanticPropertyMap.empty();
        return new SemanticsNode(getSemanticId(), SemanticRole.GENERIC, getLabel(),
                true, properties, Set.of());
    }

    private static Alignment createStyle() {
        return new Alignment(true, ControlVisibility.COLLAPSED);
    }
}
