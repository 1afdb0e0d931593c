package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The key bindings of a set of application commands.
 *
 * <p>Immutable; every change builds a new set.
 */
final class CommandBindings
{
    /**
     * Every set without bindings is this shared instance.
     */
    private static final List<KeyBinding> EMPTY_LIST = List.of();

    static final CommandBindings EMPTY = new CommandBindings(EMPTY_LIST);

    private final List<KeyBinding> bindings;

    private CommandBindings(final List<KeyBinding> bindings)
    {
        this.bindings = bindings;
    }

    /**
     * Builds the bindings of the given commands that have a shortcut,
     * rejecting a shortcut that overlaps a key binding of the tree or
     * of another of the commands.
     */
    static CommandBindings fromCommands(final List<Command> commands, final ControlTree tree)
    {
        final var rebuilt = new ArrayList<KeyBinding>();
        for (final Command definition : commands)
        {
            final var maybeShortcut = definition.getPresentationData().getShortcut();
            if (maybeShortcut.isEmpty())
            {
                continue;
            }

            final var shortcut = maybeShortcut.orElseThrow();
            final var resolved = shortcut.resolve(definition);

            // The tree's bindings are checked first, then bindings built earlier in this loop. The
            // current binding is added only after both checks pass.
            checkOverlaps(resolved, shortcut, tree.keyBindings());
            checkOverlaps(resolved, shortcut, rebuilt);
            rebuilt.add(resolved);
        }

        if (rebuilt.isEmpty())
        {
            return EMPTY;
        }
        // The set is frozen, so the builder list cannot later change a built set.
        final var frozen = List.copyOf(rebuilt);
        return new CommandBindings(frozen);
    }

    /**
     * Returns a set whose binding for the given command is replaced by
     * one for the given shortcut, or removed when no shortcut is given.
     */
    CommandBindings withCommand(final Command command, final Optional<CommandTarget> maybeTarget, final ControlTree tree)
    {
        final var target = Objects.requireNonNull(command, "command");

        // One spare slot leaves room for the replacement binding.
        final var rebuilt = new ArrayList<KeyBinding>(this.bindings.size() + 1);
        for (final KeyBinding binding : this.bindings)
        {
            // Commands are compared by identity, so only the very same command object loses its
            // old binding.
            if (binding.command() != target)
            {
                rebuilt.add(binding);
            }
        }

        if (maybeTarget.isPresent())
        {
            final var shortcut = maybeTarget.orElseThrow();
            final var resolved = shortcut.resolve(target);

            checkOverlaps(resolved, shortcut, tree.keyBindings());
            // The old binding of this command is already gone. It would be skipped anyway, because
            // bindings of the same command never conflict.
            checkOverlaps(resolved, shortcut, rebuilt);
            rebuilt.add(resolved);
        }

        if (rebuilt.isEmpty())
        {
            return EMPTY;
        }
        final var frozen = List.copyOf(rebuilt);
        return new CommandBindings(frozen);
    }

    /**
     * Checks every binding of this set against the key bindings of the
     * given tree.
     */
    void checkCompatible(final ControlTree tree)
    {
        final var scopeControls = tree.keyBindings();
        for (final KeyBinding binding : this.bindings)
        {
            // The shortcut is read from the command's descriptor for the error text and must be
            // present there.
            checkOverlaps(binding, binding.command().getPresentationData().getShortcut().orElseThrow(), scopeControls);
        }
    }

    /**
     * Finds the first binding that matches the given stroke and applies
     * to the given control, or null.
     */
    KeyBinding findBinding(final KeyStroke stroke, final BaseControl active)
    {
        // The first match in list order wins. A binding replaced through withCommand moves to the
        // end of the list.
        for (final KeyBinding binding : this.bindings)
        {
            if (binding.matches(stroke) && binding.appliesTo(active))
            {
                return binding;
            }
        }
        return null;
    }

    /**
     * Tests whether any binding of this set matches the given stroke.
     */
    boolean hasKeyBinding(final KeyStroke stroke)
    {
        for (final KeyBinding binding : this.bindings)
        {
            if (binding.matches(stroke))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the command of the first binding that consumes the given
     * event and applies to the given control, or null.
     */
    Command findCommand(final KeyName key, final BaseControl active)
    {
        for (final KeyBinding binding : this.bindings)
        {
            if (binding.consumesKey(key) && binding.appliesTo(active))
            {
                return binding.command();
            }
        }
        return null;
    }

    /**
     * Rejects a binding that overlaps a binding of another command.
     *
     * @param self        the binding to check.
     * @param shortcut    the shortcut the binding was made from,
     *                    named in the error.
     * @param controls    the bindings to compare against; those of
     *                    the same command are skipped.
     */
    private static void checkOverlaps(
            final KeyBinding self,
            final CommandTarget shortcut,
            final List<KeyBinding> controls)
    {
        final var ownCommand = self.command();

        for (final KeyBinding candidate : controls)
        {
            final var candidateCommand = candidate.command();
            // Bindings of the same command never count as overlapping, even when a command appears
            // twice.
            if (candidateCommand == ownCommand)
            {
                continue;
            }

            // The first overlap throws before any set is built, so the caller keeps its previous
            // bindings.
            if (self.overlaps(candidate))
            {
                throw new IllegalArgumentException(
                        "the shortcut " + shortcut + " of application command " + ownCommand.id()
                        + " overlaps a key binding of " + candidateCommand.id());
            }
        }
    }
}
