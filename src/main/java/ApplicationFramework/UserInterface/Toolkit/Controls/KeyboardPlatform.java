/*
 * Turns a key chord into the editing or navigation action it means on one platform family.
 * classify computes three modifier flags and wraps the resolveAction result in a KeyStroke.
 * resolveAction first asks the platformAction hook, then runs a fixed generic table, and tries the
 * clipboard and navigation fallbacks last. Subclasses change behavior only through the protected
 * hooks: which modifiers count as primary, secondary or special, an early platform table, and the
 * Insert/Delete clipboard table. values returns the two constants in ordinal order.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import java.util.Objects;
import java.util.Optional;

/**
 * The keyboard conventions of a platform family.
 */
public class KeyboardPlatform extends NamedOrdinal {
    public static final KeyboardPlatform WINDOWS_AND_LINUX = new KeyboardPlatform("WINDOWS_AND_LINUX", 0);
    public static final KeyboardPlatform MAC_OS = new MacOsPlatform("MAC_OS", 1);
    /**
     * Held in ordinal order; values hands out a clone, so callers cannot change this shared array.
     */
    private static final KeyboardPlatform[] VALUES = {KeyboardPlatform.WINDOWS_AND_LINUX, KeyboardPlatform.MAC_OS};

    KeyboardPlatform(String name, int ordinal) {
        super(name, ordinal);
    }

    public static KeyboardPlatform[] values() {
        return (KeyboardPlatform[]) VALUES.clone();
    }

    /**
     * Each flag comes from an overridable hook, so the same chord classifies differently per
     * platform; a null action becomes an empty Optional.
     */
    public final KeyStroke classify(KeyChord chord) {
        KeyChord safeChord = Objects.requireNonNull(chord, "chord");
        Modifiers modifiers = safeChord.modifiers();
        boolean primaryModifier = isPrimaryModifier(modifiers);
        boolean secondaryModifier = isSecondaryModifier(modifiers);
        boolean specialModifier = isSpecialModifier(modifiers);
        Optional<ShortcutMatch> match = Optional.ofNullable(resolveAction(safeChord));
        return new KeyStroke(safeChord, match, primaryModifier, secondaryModifier, specialModifier);
    }

    /**
     * Maps a chord to an editing or navigation action. Platform-specific actions are checked
     * first.
     */
    public final ShortcutMatch resolveAction(KeyChord chord) {
        KeyChord safeChord = Objects.requireNonNull(chord, "chord");
        String keyName = safeChord.key().name();
        Modifiers modifiers = safeChord.modifiers();
        // Shift is carried as the pressed flag of every match, and several rows below require it
        // to be off.
        boolean pressed = modifiers.isShift();
        // A non-null platform match wins outright, so a subclass can claim a chord before the
        // generic table sees it.
        ShortcutMatch platformAction = platformAction(keyName, modifiers);
        if (platformAction != null) {
            return platformAction;
        }

        boolean primaryModifier = isPrimaryModifier(modifiers);
        boolean secondaryModifier = isSecondaryModifier(modifiers);
        // A plain command means primary held with no Shift and no secondary modifier. Undo and
        // Redo test only primaryModifier, so Control+Shift+Z still yields UNDO with pressed true,
        // while Control+Shift+A matches no row and ends as null.
        boolean primaryCommand = primaryModifier && !pressed && !secondaryModifier;
        ControlKey action;
        if (primaryCommand && keyName.equals("A")) {
            action = ControlKey.SELECT_ALL;
        } else if (primaryCommand && keyName.equals("C")) {
            action = ControlKey.COPY;
        } else if (primaryCommand && keyName.equals("X")) {
            action = ControlKey.CUT;
        } else if (primaryModifier && keyName.equals("Z")) {
            action = ControlKey.UNDO;
        } else if (primaryModifier && keyName.equals("Y")) {
            action = ControlKey.REDO;
        } else if (primaryCommand && keyName.equals("V")) {
            action = ControlKey.PASTE;
        } else if (primaryCommand && keyName.equals("F")) {
            action = ControlKey.FIND;
        } else if (primaryCommand && keyName.equals("D")) {
            action = ControlKey.DUPLICATE;
        } else if (primaryCommand && keyName.equals("F4")) {
            action = ControlKey.CLOSE_TAB;
        } else if (isKeyNamed(keyName, "ADD", primaryModifier, secondaryModifier)
                || isMultiplyKey(keyName, pressed, primaryModifier, secondaryModifier)) {
            action = ControlKey.EXPAND_ALL;
        } else if (isKeyNamed(keyName, "SUBTRACT", primaryModifier, secondaryModifier)) {
            action = ControlKey.COLLAPSE_ALL;
        } else if (isContextMenuKey(keyName, pressed, primaryModifier, secondaryModifier)) {
            action = ControlKey.CONTEXT_MENU;
        } else if (keyName.equals("F3") && !primaryModifier && !secondaryModifier) {
            action = ControlKey.FIND_NEXT;
        } else {
            // Reached only when no row above matched. The clipboard hook gets the first try, then
            // the navigation table, which ignores modifiers; Control+Delete gets null from the
            // clipboard row and becomes DELETE.
            ControlKey clipboardAction = clipboardAction(keyName, pressed, primaryModifier, secondaryModifier);
            action = clipboardAction != null ? clipboardAction : navigationAction(keyName);
        }
        // Control+Tab without Alt, Meta or AltGraph is reported with primary set and secondary
        // cleared, whatever the platform's modifier roles say; on macOS, where Control counts as
        // secondary, this overrides that flag.
        if (action == ControlKey.TAB && modifiers.isControl()
                && !modifiers.isAlt() && !modifiers.isMeta() && !modifiers.isAltGraph()) {
            return new ShortcutMatch(action, pressed, true, false);
        }
        return action == null ? null : new ShortcutMatch(action, pressed, primaryModifier, secondaryModifier);
    }

    /**
     * By default Control is primary, any of Meta, Alt or AltGraph is secondary, and Alt alone is
     * special.
     */
    protected boolean isPrimaryModifier(Modifiers modifiers) {
        return modifiers.isControl();
    }

    protected boolean isSecondaryModifier(Modifiers modifiers) {
        return modifiers.isMeta() || modifiers.isAlt() || modifiers.isAltGraph();
    }

    protected boolean isSpecialModifier(Modifiers modifiers) {
        return modifiers.isAlt()
                && !modifiers.isControl() && !modifiers.isMeta() && !modifiers.isAltGraph();
    }

    protected ShortcutMatch platformAction(String keyName, Modifiers modifiers) {
        return null;
    }

    protected ControlKey clipboardAction(String keyName, boolean pressed, boolean primaryModifier, boolean secondaryModifier) {
        // Acts only when exactly one of Shift and primary is held and no secondary modifier is:
        // Control+Insert gives COPY, Shift+Insert gives PASTE, and Shift+Delete gives CUT.
        if (secondaryModifier || pressed == primaryModifier) {
            return null;
        }
        if (keyName.equals("INSERT")) {
            return primaryModifier ? ControlKey.COPY : ControlKey.PASTE;
        }
        return keyName.equals("DELETE") && pressed ? ControlKey.CUT : null;
    }

    /**
     * The match always claims the primary flag and sets secondary when Control, Alt or AltGraph is
     * also held; Meta does not count as secondary here.
     */
    static ShortcutMatch actionOf(ControlKey action, boolean pressed, Modifiers modifiers) {
        boolean secondary = modifiers.isControl()
                || modifiers.isAlt() || modifiers.isAltGraph();
        return new ShortcutMatch(action, pressed, true, secondary);
    }

    /**
     * Needs no primary or secondary modifier; the menu key matches with or without Shift, and F10
     * matches only with Shift.
     */
    private static boolean isContextMenuKey(String keyName, boolean pressed, boolean primaryModifier, boolean secondaryModifier) {
        if (primaryModifier || secondaryModifier) {
            return false;
        }
        return keyName.equals("CONTEXT_MENU") || keyName.equals("F10") && pressed;
    }
    private static boolean isKeyNamed(String keyName, String expectedKeyName, boolean primaryModifier, boolean secondaryModifier) {
        return primaryModifier && !secondaryModifier && keyName.equals(expectedKeyName);
    }
    private static boolean isMultiplyKey(String keyName, boolean pressed, boolean primaryModifier, boolean secondaryModifier) {
        return !pressed && !primaryModifier && !secondaryModifier && keyName.equals("MULTIPLY");
    }

    /**
     * Maps bare key names to movement and editing keys without looking at modifiers; an unlisted
     * name returns null.
     */
    private static ControlKey navigationAction(String keyName) {
        if (keyName.equals("UP")) {
            return ControlKey.UP;
        }
        if (keyName.equals("DOWN")) {
            return ControlKey.DOWN;
        }
        if (keyName.equals("PAGE_UP")) {
            return ControlKey.PAGE_UP;
        }
        if (keyName.equals("PAGE_DOWN")) {
            return ControlKey.PAGE_DOWN;
        }
        if (keyName.equals("HOME")) {
            return ControlKey.HOME;
        }
        if (keyName.equals("END")) {
            return ControlKey.END;
        }
        if (keyName.equals("ENTER")) {
            return ControlKey.ENTER;
        }
        if (keyName.equals("SPACE")) {
            return ControlKey.SPACE;
        }
        if (keyName.equals("LEFT")) {
            return ControlKey.LEFT;
        }
        if (keyName.equals("RIGHT")) {
            return ControlKey.RIGHT;
        }
        if (keyName.equals("BACKSPACE")) {
            return ControlKey.BACKSPACE;
        }
        if (keyName.equals("DELETE")) {
            return ControlKey.DELETE;
        }
        if (keyName.equals("TAB")) {
            return ControlKey.TAB;
        }
        if (keyName.equals("ESCAPE")) {
            return ControlKey.ESCAPE;
        }
        return null;
    }
}
