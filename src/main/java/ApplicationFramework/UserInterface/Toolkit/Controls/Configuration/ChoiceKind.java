/*
 * Restricts a value to one entry of a fixed list, matched exactly after stripping whitespace.
 * Accepted values are stored quoted, and options of this kind go to the visitor's choice row along
 * with the list.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.List;

/** Value grammar for one of a fixed set of choices. */
final class ChoiceKind extends ValueKind {
    private final List<String> choices;

    ChoiceKind(List<String> choices) {
        // Copied so that later changes to the caller's list cannot change what is accepted.
        this.choices = List.copyOf(choices);
    }

    @Override
    String normalize(String text) {
        var value = text.strip();
        if (!choices.contains(value))
            throw new IllegalArgumentException("expected " + String.join(", ", choices.subList(0, choices.size() - 1)) + " or " + choices.get(choices.size() - 1));
        return ConfigPathEditor.quote(value);
    }

    @Override
    <R> R dispatch(ConfigOptionSpec option, OptionVisitor<R> visitor) {
        return visitor.visitChoice(option, choices);
    }
}
