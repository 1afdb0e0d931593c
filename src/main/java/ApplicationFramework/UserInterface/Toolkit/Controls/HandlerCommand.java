/*
 * A step that sets the presentation's flag pair through withFlag(true, checked) and reports
 * repaint plus semantics invalidation.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class HandlerCommand extends ControlStep {
    private final boolean checked;

    HandlerCommand(boolean checked) {
        this.checked = checked;
    }

    @Override
    ControlBuilder apply(ControlBuilder presentation) {
        return presentation.withFlag(true, checked);
    }

    @Override
    Outcome getDefault() {
        return Command.ENABLED_PRESENTATION;
    }
}
