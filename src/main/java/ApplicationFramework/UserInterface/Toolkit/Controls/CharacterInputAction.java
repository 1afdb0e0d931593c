package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Offers a typed character to the focused control and then to its ancestors.
 */
final class CharacterInputAction extends DelegatingBase {

    final FocusRouter owner;

    private final CharInput input;

    CharacterInputAction(FocusRouter owner, CharInput input) {
        this.owner = Objects.requireNonNull(owner);
        this.input = Objects.requireNonNull(input, "input");
    }

    @Override
    boolean isReversible() {
        return false;
    }

    @Override
    Outcome effectKind() {
        return this.owner.dispatchCharInput(this.input).outcome();
    }
}
