package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * The window-wide command setup of a window: its default command, run by Enter, and its cancel
 * command, run by Escape, when the focused control leaves the key unhandled; the key bindings that
 * apply whatever control is focused (or only in their focus scopes); and the shortcuts a designed
 * form's menu rows give their commands.
 */
public final class ControlTree {
    private static final ControlTree EMPTY =
            new ControlTree(Optional.empty(), Optional.empty(), List.of(), List.of());

    private final Optional<Command> enterCommand;
    private final Optional<Command> escapeCommand;
    private final List<KeyBinding> keyBindings;
    private final List<CommandStyle> commandKeys;

    public ControlTree(Optional<Command> enterCommand, Optional<Command> escapeCommand) {
        this(enterCommand, escapeCommand, List.of(), List.of());
    }

    private ControlTree(Optional<Command> enterCommand, Optional<Command> escapeCommand,
            List<KeyBinding> keyBindings, List<CommandStyle> commandKeys) {
        this.enterCommand = Objects.requireNonNull(enterCommand, "defaultCommand");
        this.escapeCommand = Objects.requireNonNull(escapeCommand, "cancelCommand");
        this.keyBindings = List.copyOf(keyBindings);
        this.commandKeys = List.copyOf(commandKeys);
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

    /**
     * This tree with the given key bindings added. Two bindings of different commands that
     * overlap are rejected with IllegalArgumentException.
     */
    public ControlTree withKeys(List<KeyBinding> keys) {
        List<KeyBinding> combined = new ArrayList<>(keyBindings);
        for (KeyBinding key : keys) {
            KeyBinding added = Objects.requireNonNull(key, "key");
            for (KeyBinding present : combined) {
                if (present.command() != added.command() && added.overlaps(present)) {
                    throw new IllegalArgumentException("the key binding " + added.key().name()
                            + " of application command " + added.command().id()
                            + " overlaps a key binding of " + present.command().id());
                }
            }
            combined.add(added);
        }
        return new ControlTree(enterCommand, escapeCommand, combined, commandKeys);
    }

    /**
     * This tree with the given commands' shortcuts added; a style given twice counts once. A
     * shortcut that overlaps a key binding of this tree or the shortcut of another command is
     * rejected with IllegalArgumentException.
     */
    public ControlTree withCommandKeys(List<CommandStyle> keys) {
        Set<CommandStyle> combined = new LinkedHashSet<>(commandKeys);
        for (CommandStyle key : keys) {
            combined.add(Objects.requireNonNull(key, "commandKey"));
        }
        // The window binds the shortcuts as these bindings do; they are built here only for their
        // overlap checks.
        CommandBindings shortcuts = CommandBindings.EMPTY;
        for (CommandStyle key : combined) {
            shortcuts = shortcuts.withCommand(key.command(), Optional.of(key.shortcut()), this);
        }
        return new ControlTree(enterCommand, escapeCommand, keyBindings, List.copyOf(combined));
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

    /** The key bindings of this tree, in the order they were added. */
    public List<KeyBinding> keyBindings() {
        return keyBindings;
    }

    /**
     * Every command this tree installs in its window: the default command, the cancel command,
     * the command of each key binding and each command given a shortcut, each once, with the
     * shortcut this tree gives it (the last given), if any.
     */
    List<BindingEntry> entries() {
        Map<Command, Optional<CommandTarget>> commands = new LinkedHashMap<>();
        enterCommand.ifPresent(command -> commands.put(command, Optional.empty()));
        escapeCommand.ifPresent(command -> commands.put(command, Optional.empty()));
        for (KeyBinding binding : keyBindings) {
            commands.put(binding.command(), Optional.empty());
        }
        for (CommandStyle key : commandKeys) {
            commands.put(key.command(), Optional.of(key.shortcut()));
        }
        List<BindingEntry> entries = new ArrayList<>(commands.size());
        for (Map.Entry<Command, Optional<CommandTarget>> command : commands.entrySet()) {
            entries.add(new BindingEntry(command.getKey(), command.getValue()));
        }
        return entries;
    }

    /**
     * The first binding that matches the stroke and applies to the active control, or null.
     */
    KeyBinding findBinding(KeyStroke stroke, BaseControl active) {
        for (KeyBinding binding : keyBindings) {
            if (binding.matches(stroke) && binding.appliesTo(active)) {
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

    /**
     * The command of the first binding that claims the key and applies to the active control, or
     * null.
     */
    Command findCommand(KeyName key, BaseControl active) {
        for (KeyBinding binding : keyBindings) {
            if (binding.consumesKey(key) && binding.appliesTo(active)) {
                return binding.command();
            }
        }
        return null;
    }
}
