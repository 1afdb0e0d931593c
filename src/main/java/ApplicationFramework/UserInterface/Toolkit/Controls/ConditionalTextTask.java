package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import java.util.Objects;

/**
 * Deferred replacement of a {@link TextField}'s whole text, applied only while
 * the field is still at {@code expectedGeneration} and holds exactly
 * {@code expected}.
 */
final class ConditionalTextTask extends ControlAction {

    private final TextField owner;
    private final long expectedGeneration;
    private final ImmutableText expected;
    private final ImmutableText replacement;
    private boolean changed;

    ConditionalTextTask(final TextField owner, final long expectedGeneration,
                        final ImmutableText expected, final ImmutableText replacement) {
        this.owner = Objects.requireNonNull(owner);
        this.expectedGeneration = expectedGeneration;
        this.expected = Objects.requireNonNull(expected, "expected");
        this.replacement = Objects.requireNonNull(replacement, "replacement");
    }

    @Override
    public Outcome computeResult() {
        if (owner.generation != expectedGeneration
                || !owner.contentEquals(owner.engine.storage(), expected)) {
            return Outcome.NONE;
        }
        Outcome outcome = owner.replaceContent(replacement);
        changed = !outcome.isUnchanged();
        return outcome;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
