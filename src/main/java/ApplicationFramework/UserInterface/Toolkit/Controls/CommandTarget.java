package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;

import java.util.Objects;

/**
 * A command's keyboard shortcut as a value: it names a key, is formatted
 * per operating system for display, and is resolved to a key binding
 * against a command.
 */
public abstract class CommandTarget {
    private final KeyName key;

    CommandTarget(KeyName key) {
        this.key = Objects.requireNonNull(key, "key");
    }

    /**
     * A shortcut for an explicit key chord.
     *
     * @param chord key chord
     * @return the target
     */
    public static CommandTarget ofChord(KeyChord chord) {
        KeyChord checked = Objects.requireNonNull(chord, "chord");
        // The key comes from the chord, so getKey equals chord.key().
        return new ExactTarget(checked, checked.key());
    }

    /**
     * A {@link PlatformTarget} for the key.
     *
     * @param key primary key
     * @return the target
     */
    public static CommandTarget ofKey(KeyName key) {
        return ofCommandKey(key);
    }

    /** The key with the platform's command modifier (Control, or Command on a Mac). */
    public static CommandTarget ofCommandKey(KeyName key) {
        // Differs from ofShiftedCommandKey only in the false shift flag passed to PlatformTarget.
        return new PlatformTarget(key, false);
    }

    /** The key with the platform's command modifier and Shift. */
    public static CommandTarget ofShiftedCommandKey(KeyName key) {
        return new PlatformTarget(key, true);
    }

    /**
     * A {@link PlatformTarget} for the key in its held form.
     *
     * @param key primary key
     * @return the target
     */
    public static CommandTarget ofHeldKey(KeyName key) {
        return ofShiftedCommandKey(key);
    }

    /**
     * A shortcut for a modifier pressed twice. Only SHIFT, CONTROL, ALT
     * and META are accepted.
     *
     * @param modifier modifier pressed twice
     * @return the target
     */
    public static CommandTarget ofDoubleModifier(KeyName modifier) {
        KeyName key = Objects.requireNonNull(modifier, "modifier");
        // Any other key throws IllegalArgumentException before a target is created.
        if (!KeyBinding.isDoublePressable(key)) {
            throw new IllegalArgumentException(
                    "only SHIFT, CONTROL, ALT or META can be pressed twice: "
                    + key.name());
        }
        return new DoubleTarget(key);
    }

    public final KeyName getKey() {
        return key;
    }

    /**
     * Returns the target formatted for the current operating system.
     *
     * @return the displayable form
     */
    public final String getLabel() {
        // Depends on the current operating system, so one target can give different labels per
        // platform. Command caches this label.
        return format(OperatingSystem.current());
    }

    /**
     * Formats the target for the given operating system.
     *
     * @param operatingSystem host operating system
     * @return the displayable form
     */
    public abstract String format(OperatingSystem operatingSystem);

    /** The key binding the target resolves to for a command. */
    abstract KeyBinding resolve(Command command);

    /**
     * Any name other than CONTROL, SHIFT or ALT yields "Meta", so the argument must be a modifier.
     */
    static String modifierName(KeyName modifier) {
        String name = modifier.name();
        if ("CONTROL".equals(name)) {
            return "Ctrl";
        }
        if ("SHIFT".equals(name)) {
            return "Shift";
        }
        if ("ALT".equals(name)) {
            return "Alt";
        }
        return "Meta";
    }

    /**
     * Prefixes come in the order Ctrl, Alt, Shift, Meta, AltGr. Control and Shift with a key
     * labelled "S" give "Ctrl+Shift+S".
     */
    static String formatLabel(Modifiers modifiers, KeyName key) {
        StringBuilder label = new StringBuilder();
        if (modifiers.hasControl()) {
            label.append("Ctrl+");
        }
        if (modifiers.hasAlt()) {
            label.append("Alt+");
        }
        if (modifiers.hasShift()) {
            label.append("Shift+");
        }
        if (modifiers.hasMeta()) {
            label.append("Meta+");
        }
        if (modifiers.hasAltGr()) {
            label.append("AltGr+");
        }
        label.append(key.label());
        return label.toString();
    }

    /**
     * Formats the modifiers as symbols in Control, Option, Shift, Command
     * order; {@code forceCommand} shows Command in place of Control.
     */
    static String formatSymbolLabel(
            Modifiers modifiers, boolean forceCommand, KeyName key) {
        // With forceCommand, the Control symbol is dropped and the Command symbol is added even
        // without Meta. AltGr stays the text "AltGr+".
        StringBuilder label = new StringBuilder();
        if (modifiers.hasControl() && !forceCommand) {
            label.append('\u2303');
        }
        if (modifiers.hasAlt()) {
            label.append('\u2325');
        }
        if (modifiers.hasShift()) {
            label.append('\u21e7');
        }
        if (modifiers.hasMeta() || forceCommand) {
            label.append('\u2318');
        }
        if (modifiers.hasAltGr()) {
            label.append("AltGr+");
        }
        label.append(key.label());
        return label.toString();
    }

}
