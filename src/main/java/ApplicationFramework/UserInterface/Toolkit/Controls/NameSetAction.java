package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Applies an accessible name set through {@link BaseControl#setNameAsync}. */
final class NameSetAction extends ControlAction {
    final BaseControl owner;
    private final String name;

    NameSetAction(BaseControl owner, String name) {
        this.owner = Objects.requireNonNull(owner);
        this.name = Objects.requireNonNull(name, "name");
    }

    @Override
    public Outcome computeResult() {
        return owner.setLabel(name);
    }

    @Override
    BaseControl getTarget() {
        return owner;
    }
}
