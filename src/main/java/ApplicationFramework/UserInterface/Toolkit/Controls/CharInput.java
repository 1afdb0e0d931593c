package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A typed character and the modifiers held while it was typed.
 */
public record CharInput(int codePoint, Modifiers modifiers) {

    public CharInput {
        Objects.requireNonNull(modifiers, "modifiers");
    }

    public int getCodepoint() {
        return codePoint;
    }

    /**
     * Whether a shortcut modifier (control, alt or meta) is held. Shift and alt graph only choose
     * the character, so they do not count.
     */
    public boolean hasModifiers() {
        return modifiers.control() || modifiers.alt() || modifiers.meta();
    }

    public boolean isControlDown() {
        return modifiers.control();
    }

    public boolean isCtrlDown() {
        return isControlDown();
    }

    public boolean isCommandDown() {
        return isControlDown();
    }

    /** Whether the macOS command key (meta) is held. */
    public boolean isMacCommandDown() {
        return modifiers.meta();
    }

    public boolean isAltDown() {
        return modifiers.alt();
    }
}
