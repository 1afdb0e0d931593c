package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A key press routed to the focused control: the {@link ControlKey} it resolved to, the modifiers
 * held, and the platform's reading of them. The primary modifier (control, or command on macOS)
 * moves by word or to a boundary and marks command chords; shift extends the selection.
 */
public final class InputEvent {

    private final ControlKey key;
    private final Modifiers modifiers;
    private final boolean primaryModifier;
    private final boolean secondaryModifier;
    /** Set once a handler has taken the press, so later handlers leave it alone. */
    private boolean consumed;

    /** A key pressed with no modifier. */
    InputEvent(ControlKey key) {
        this(key, Modifiers.none(), false, false);
    }

    /**
     * A key pressed with {@code modifiers}; the two flags are the platform's primary and
     * secondary modifier as {@link KeyboardPlatform} classified the chord.
     */
    InputEvent(ControlKey key, Modifiers modifiers, boolean primaryModifier, boolean secondaryModifier) {
        this.key = Objects.requireNonNull(key, "key");
        this.modifiers = Objects.requireNonNull(modifiers, "modifiers");
        this.primaryModifier = primaryModifier;
        this.secondaryModifier = secondaryModifier;
    }

    public ControlKey key() {
        return key;
    }

    // ---- shift: extends the selection; with Tab, moves backward ----

    public boolean isShiftDown() {
        return modifiers.shift();
    }

    public boolean hasShift() {
        return isShiftDown();
    }

    public boolean shiftDown() {
        return isShiftDown();
    }

    public boolean isShiftHeld() {
        return isShiftDown();
    }

    public boolean isExtending() {
        return isShiftDown();
    }

    public boolean isExtended() {
        return isShiftDown();
    }

    public boolean extend() {
        return isShiftDown();
    }

    public boolean extendsSelection() {
        return isShiftDown();
    }

    public boolean isBackward() {
        return isShiftDown();
    }

    public boolean isForward() {
        return !isBackward();
    }

    // ---- the raw modifier keys ----

    public boolean isControlDown() {
        return modifiers.control();
    }

    public boolean isCtrlDown() {
        return isControlDown();
    }

    public boolean hasControl() {
        return isControlDown();
    }

    public boolean hasCtrl() {
        return isControlDown();
    }

    public boolean isAltDown() {
        return modifiers.alt();
    }

    public boolean hasAlt() {
        return isAltDown();
    }

    public boolean isAltHeld() {
        return isAltDown();
    }

    public boolean isMetaDown() {
        return modifiers.meta();
    }

    public boolean hasMeta() {
        return isMetaDown();
    }

    /** Whether any modifier key at all is held. */
    public boolean hasModifiers() {
        return modifiers.shift() || modifiers.control() || modifiers.alt() || modifiers.meta()
                || modifiers.altGraph();
    }

    public boolean isPlain() {
        return !hasModifiers();
    }

    // ---- the platform's primary modifier: word moves, boundaries, command chords ----

    public boolean hasPrimaryModifier() {
        return primaryModifier;
    }

    public boolean hasSecondaryModifier() {
        return secondaryModifier;
    }

    public boolean hasCommandModifier() {
        return hasPrimaryModifier();
    }

    public boolean commandDown() {
        return hasPrimaryModifier();
    }

    public boolean isCommandHeld() {
        return hasPrimaryModifier();
    }

    public boolean isChord() {
        return hasPrimaryModifier();
    }

    /** The drag modifier of keyboard moves, such as moving a tab. */
    public boolean isPrimaryButton() {
        return hasPrimaryModifier();
    }

    public boolean wordModifierDown() {
        return hasPrimaryModifier();
    }

    public boolean isByWord() {
        return hasPrimaryModifier();
    }

    /** Whether Home, End or a vertical move goes to the document's boundary. */
    public boolean toBoundary() {
        return hasPrimaryModifier();
    }

    /** Marks the press as taken by a handler. */
    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }

    /** Whether shift is held, which turns the undo key into redo. */
    public boolean isRedo() {
        return isShiftDown();
    }

    @Override
    public String toString() {
        return "InputEvent[" + key + ", " + modifiers + "]";
    }
}
