package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Replaces the menu of one split item of a {@link Toolbar}. The toolbar's accessible names are
 * checked with the new menu in place before it is swapped in.
 */
final class SetMenuOp extends ControlAction {
    private final Toolbar toolbar;
    private final SplitMenuItemNode split;
    private final ContextMenuSpecification menu;

    SetMenuOp(Toolbar toolbar, SplitMenuItemNode split, ContextMenuSpecification menu) {
        this.toolbar = Objects.requireNonNull(toolbar, "toolbar");
        this.split = Objects.requireNonNull(split, "split");
        this.menu = Objects.requireNonNull(menu, "menu");
    }

    @Override
    BaseControl getTarget() {
        return toolbar;
    }

    @Override
    protected Outcome computeResult() {
        toolbar.registerAccessibleNames(split, menu);
        return split.setMenuModel(menu);
    }
}
