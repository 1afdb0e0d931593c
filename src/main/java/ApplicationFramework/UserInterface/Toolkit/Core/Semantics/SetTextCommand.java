package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;

import java.util.Objects;

/**
 * Replaces the text between start and end of the target.
 */
public record SetTextCommand(SemanticId target, long start, long end, ImmutableText replacement) implements Identified {
    public SetTextCommand {
        Objects.requireNonNull(target, "target");
        Objects.requireNonNull(replacement, "replacement");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SET_TEXT;
    }

    public ImmutableText text() {
        return replacement;
    }
}
