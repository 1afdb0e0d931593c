package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The default and cancel commands of a window. Enter runs the default command and Escape the
 * cancel command when the focused control leaves the key unhandled; these two are the tree's key
 * bindings.
 */
public final class ControlTree {
    private static final ControlTree EMPTY = new ControlTree(Optional.empty(), Optional.empty());

    private final Optional<Command> enterCommand;
    private final Optional<Command> escapeCommand;
    private final List<KeyBinding> keyBindings;

    public ControlTree(Optional<Command> enterCommand, Optional<Command> escapeCommand) {
        this.enterCommand = Objects.requireNonNull(enterCommand, "defaultCommand");
        this.escapeCommand = Objects.requireNonNull(escapeCommand, "cancelCommand");
        List<KeyBinding> bindings = new ArrayList<>(2);
        enterCommand.ifPresent(command -> bindings.add(KeyBinding.ofKey(new KeyName("ENTER"), command)));
        escapeCommand.ifPresent(command -> bindings.add(KeyBinding.ofKey(new KeyName("ESCAPE"), command)));
        this.keyBindings = List.copyOf(bindings);
    }

    /** No default and no cancel command. */
    public static ControlTree empty() {
        return EMPTY;
    }

    /** Same as {@link #empty()}. */
    public static ControlTree defaults() {
        return EMPTY;
    }

    /** Either command may be null for none. */
    public static ControlTree of(Command enterCommand, Command escapeCommand) {
        return new ControlTree(Optional.ofNullable(enterCommand), Optional.ofNullable(escapeCommand));
    }

    /** The default command, run by Enter. */
    public Optional<Command> enterCommand() {
        return enterCommand;
    }

    /** Same as {@link #enterCommand()}. */
    public Optional<Command> defaultCommand() {
        return enterCommand();
    }

    /** Same as {@link #enterCommand()}. */
    public Optional<Command> applicationCommand() {
        return enterCommand();
    }

    /** The cancel command, run by Escape. */
    public Optional<Command> escapeCommand() {
        return escapeCommand;
    }

    /** Same as {@link #escapeCommand()}. */
    public Optional<Command> cancelCommand() {
        return escapeCommand();
    }

    /** Same as {@link #escapeCommand()}. */
    public Optional<Command> windowCommand() {
        return escapeCommand();
    }

    /** The Enter and Escape bindings of the commands present. */
    public List<KeyBinding> keyBindings() {
        return keyBindings;
    }

    /**
     * The first binding that matches the stroke, or null. The tree's bindings are window-wide, so
     * they apply whatever control is focused.
     */
    KeyBinding findBinding(KeyStroke stroke, BaseControl active) {
        for (KeyBinding binding : keyBindings) {
            if (binding.matches(stroke)) {
                return binding;
            }
        }
        return null;
    }

    /** Whether any binding matches the stroke. */
    boolean handlesKey(KeyStroke stroke) {
        for (KeyBinding binding : keyBindings) {
            if (binding.matches(stroke)) {
                return true;
            }
        }
        return false;
    }

    /** The command of the first binding that claims the key, or null; see {@link #findBinding}. */
    Command findCommand(KeyName key, BaseControl active) {
        for (KeyBinding binding : keyBindings) {
            if (binding.consumesKey(key)) {
                return binding.command();
            }
        }
        return null;
    }
}
