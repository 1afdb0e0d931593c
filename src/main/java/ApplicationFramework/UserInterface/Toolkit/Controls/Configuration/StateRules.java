package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.List;

/**
 * One block of rules, in the order they were written: the rules of a section, or of one state
 * section of a family or a style.
 */
final class StateRules {

    private final List<ConfigRule<?>> rules;

    /** The list is copied, so later changes to the caller's list do not reach the block. */
    StateRules(List<ConfigRule<?>> rules) {
        this.rules = List.copyOf(rules);
    }

    /** The rules, in written order. */
    List<ConfigRule<?>> getRules() {
        return rules;
    }

    /** Same as {@link #getRules()}. */
    List<ConfigRule<?>> all() {
        return rules;
    }
}
