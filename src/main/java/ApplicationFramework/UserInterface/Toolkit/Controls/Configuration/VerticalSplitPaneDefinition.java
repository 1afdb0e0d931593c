package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * The tokens of one combination of states at a family or style level: only the values that the
 * combination's state sections change from the level's own tokens.
 */
final class VerticalSplitPaneDefinition {

    private final ControlStateSet states;
    private final Theme tokens;

    VerticalSplitPaneDefinition(ControlStateSet states, Theme tokens) {
        this.states = states;
        this.tokens = tokens;
    }

    /** The combination of states these tokens are for. */
    ControlStateSet getStates() {
        return states;
    }

    /** The values the combination changes. */
    Theme getTokens() {
        return tokens;
    }
}
