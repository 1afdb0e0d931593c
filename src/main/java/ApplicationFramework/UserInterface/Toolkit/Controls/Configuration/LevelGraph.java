package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

import java.util.List;
import java.util.Map;

/**
 * What one level of a resolved theme (the application, a family or a style) was built from and
 * to: its tokens, the rules that made them, and per state the tokens and the rules of that state.
 */
final class LevelGraph {

    private final Theme tokens;
    private final List<ConfigRule<?>> rules;
    private final Map<ControlState, Theme> stateTokens;
    private final Map<ControlState, List<ConfigRule<?>>> stateRules;

    LevelGraph(Theme tokens, List<ConfigRule<?>> rules, Map<ControlState, Theme> stateTokens,
            Map<ControlState, List<ConfigRule<?>>> stateRules) {
        this.tokens = tokens;
        this.rules = List.copyOf(rules);
        this.stateTokens = Map.copyOf(stateTokens);
        this.stateRules = Map.copyOf(stateRules);
    }

    /** The level's resolved tokens. */
    Theme getTokens() {
        return tokens;
    }

    /** The rules applied at the level, in the order they were applied. */
    List<ConfigRule<?>> getRules() {
        return rules;
    }

    /** Per single state, the level's tokens with that state's own laid over them. */
    Map<ControlState, Theme> getStateTokens() {
        return stateTokens;
    }

    /** Per state, the rules of that state's sections. */
    Map<ControlState, List<ConfigRule<?>>> getStateRules() {
        return stateRules;
    }
}
