package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import java.util.Objects;

/**
 * Deferred replacement of a {@link TextField}'s whole text that is skipped when
 * a value was published after {@code generation}, the published generation
 * read when the task was made.
 */
final class UneditedTextTask extends ControlAction {

    private final TextField owner;
    private final long generation;
    private final ImmutableText replacement;
    private boolean changed;

    UneditedTextTask(final TextField owner, final long generation, final ImmutableText replacement) {
        this.owner = Objects.requireNonNull(owner);
        this.generation = generation;
        this.replacement = Objects.requireNonNull(replacement, "replacement");
    }

    @Override
    public Outcome computeResult() {
        if (owner.commitGeneration != generation) {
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
