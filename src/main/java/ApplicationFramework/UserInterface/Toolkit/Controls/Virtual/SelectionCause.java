package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Modifiers;

/**
 * The input behind a selection change, attached while the change runs and reported with it:
 * whether it came from the keyboard or a pointer, and whether it extends a range, toggles, or
 * only moves focus.
 */
final class SelectionCause {

    /** No input: a programmatic change. */
    static final SelectionCause NONE = new SelectionCause(false, false, false, false, false);

    /** The select key, re-reporting or making a selection from the keyboard. */
    static final SelectionCause TAB = new SelectionCause(false, false, false, true, false);

    /** A keyboard change with shift held, which extends the range. */
    static final SelectionCause SHIFT = new SelectionCause(true, false, false, true, false);

    /** A change that extends the range. */
    static final SelectionCause RANGE = new SelectionCause(true, false, false, false, false);

    /** A change that only moves focus. */
    static final SelectionCause FOCUS = new SelectionCause(false, false, true, false, false);

    private final boolean range;
    private final boolean toggle;
    private final boolean focusOnly;
    private final boolean keyboard;
    private final boolean pointer;

    private SelectionCause(boolean range, boolean toggle, boolean focusOnly, boolean keyboard, boolean pointer) {
        this.range = range;
        this.toggle = toggle;
        this.focusOnly = focusOnly;
        this.keyboard = keyboard;
        this.pointer = pointer;
    }

    /** A key press: shift extends the range, the primary modifier toggles. */
    static SelectionCause fromInput(InputEvent event) {
        return new SelectionCause(event.isShiftHeld(), event.hasPrimaryModifier(), false, true, false);
    }

    /** Same as {@link #fromInput}. */
    static SelectionCause from(InputEvent event) {
        return fromInput(event);
    }

    /** A pointer press with these modifiers: shift extends the range, control or meta toggles. */
    static SelectionCause fromModifiers(Modifiers modifiers) {
        return new SelectionCause(modifiers.shift(), modifiers.control() || modifiers.meta(), false, false, true);
    }

    boolean isRange() {
        return range;
    }

    /** Same as {@link #isRange()}. */
    boolean isRangeExtend() {
        return range;
    }

    /** Same as {@link #isRange()}. */
    boolean isExtending() {
        return range;
    }

    boolean isToggle() {
        return toggle;
    }

    boolean isFocusOnly() {
        return focusOnly;
    }

    boolean isKeyboard() {
        return keyboard;
    }

    boolean isPointer() {
        return pointer;
    }
}
