package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;

import java.util.Locale;
import java.util.Map;

/**
 * The state sections of one family or style section in a layer: per state, its rules and the
 * path of its section, with the layer that reports their problems.
 */
final class Styling {

    private final ThemeProblemFactory problems;
    private final Map<ControlState, StateRules> states;
    private final Map<ControlState, String> names;

    /** The maps are copied; both are keyed by the same states. */
    Styling(ThemeProblemFactory problems, Map<ControlState, StateRules> states,
            Map<ControlState, String> names) {
        this.problems = problems;
        this.states = Map.copyOf(states);
        this.names = Map.copyOf(names);
    }

    /** No state sections, reported against {@code problems}. */
    static Styling create(ThemeProblemFactory problems) {
        return new Styling(problems, Map.of(), Map.of());
    }

    /** The name a theme file gives {@code state}, as in {@code states.hover}. */
    static String stateName(ControlState state) {
        return state.name().toLowerCase(Locale.ROOT);
    }

    /** The state a theme file names {@code name}, or null when it names none. */
    static ControlState stateNamed(String name) {
        for (ControlState state : ControlState.values()) {
            if (stateName(state).equals(name)) {
                return state;
            }
        }
        return null;
    }

    /** The layer the sections come from, which reports their problems. */
    ThemeProblemFactory getProblems() {
        return problems;
    }

    /** The rules of each state section. */
    Map<ControlState, StateRules> getStates() {
        return states;
    }

    /** The path of each state section. */
    Map<ControlState, String> getNames() {
        return names;
    }
}
