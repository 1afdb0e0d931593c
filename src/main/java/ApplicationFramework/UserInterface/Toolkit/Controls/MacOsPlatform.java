/*
 * Applies macOS conventions on top of the generic table: Meta is the primary modifier, Control,
 * Alt and AltGraph are secondary, and Alt with Control is special. Its platformAction claims page
 * moves, Alt word editing and Meta line movement before the generic rows run. Its clipboard hook
 * always returns null, so Insert and Delete combinations fall through to plain navigation.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class MacOsPlatform extends KeyboardPlatform {
    MacOsPlatform(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected boolean isPrimaryModifier(Modifiers modifiers) {
        return modifiers.isMeta();
    }

    @Override
    protected boolean isSecondaryModifier(Modifiers modifiers) {
        return modifiers.isControl() || modifiers.isAlt() || modifiers.isAltGraph();
    }

    @Override
    protected boolean isSpecialModifier(Modifiers modifiers) {
        return modifiers.isAlt()
                && modifiers.isControl() && !modifiers.isMeta() && !modifiers.isAltGraph();
    }

    @Override
    protected ShortcutMatch platformAction(String keyName, Modifiers modifiers) {
        boolean pressed = modifiers.isShift();
        // Shift+Control with no other modifier on Page Up or Page Down moves backward or forward,
        // reported as secondary rather than primary.
        if (pressed && modifiers.isControl()
                && !modifiers.isAlt() && !modifiers.isMeta() && !modifiers.isAltGraph()) {
            if (keyName.equals("PAGE_UP")) {
                return new ShortcutMatch(ControlKey.MOVE_BACKWARD, true, false, true);
            }
            if (keyName.equals("PAGE_DOWN")) {
                return new ShortcutMatch(ControlKey.MOVE_FORWARD, true, false, true);
            }
        }
        // With Alt alone (Shift allowed), Left and Backspace keep their plain action, Right
        // becomes WORD_END and Delete becomes DELETE_WORD_END, each flagged as primary.
        if (modifiers.isAlt()
                && !modifiers.isControl() && !modifiers.isMeta() && !modifiers.isAltGraph()) {
            if (keyName.equals("LEFT")) {
                return new ShortcutMatch(ControlKey.LEFT, pressed, true, false);
            }
            if (keyName.equals("RIGHT")) {
                return new ShortcutMatch(ControlKey.WORD_END, pressed, true, false);
            }
            if (keyName.equals("BACKSPACE")) {
                return new ShortcutMatch(ControlKey.BACKSPACE, pressed, true, false);
            }
            if (keyName.equals("DELETE")) {
                return new ShortcutMatch(ControlKey.DELETE_WORD_END, pressed, true, false);
            }
        }
        // Every row below needs Meta; a null from any point here hands the chord to the generic
        // table, which is how Meta+Z still reaches UNDO.
        if (!modifiers.isMeta()) {
            return null;
        }
        // Meta+Up and Meta+Down map to HOME and END even with other modifiers held, which actionOf
        // records as secondary.
        if (keyName.equals("UP")) {
            return actionOf(ControlKey.HOME, pressed, modifiers);
        }
        if (keyName.equals("DOWN")) {
            return actionOf(ControlKey.END, pressed, modifiers);
        }
        // The remaining rows need Meta with at most Shift.
        if (modifiers.isControl() || modifiers.isAlt() || modifiers.isAltGraph()) {
            return null;
        }
        if (keyName.equals("LEFT")) {
            return new ShortcutMatch(ControlKey.LINE_START, pressed, false, false);
        }
        if (keyName.equals("RIGHT")) {
            return new ShortcutMatch(ControlKey.END, pressed, false, false);
        }
        if (keyName.equals("G")) {
            return new ShortcutMatch(ControlKey.FIND_NEXT, pressed, true, false);
        }
        // Close tab is Meta+W without Shift only.
        return keyName.equals("W") && !pressed
                ? new ShortcutMatch(ControlKey.CLOSE_TAB, false, true, false) : null;
    }

    @Override
    protected ControlKey clipboardAction(String keyName, boolean pressed, boolean primaryModifier, boolean secondaryModifier) {
        return null;
    }
}
