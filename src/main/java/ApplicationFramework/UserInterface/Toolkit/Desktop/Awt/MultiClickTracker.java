package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Detects a double tap of a single modifier key (Shift, Control, Alt or Meta), timed with the desktop's
 * multi-click interval.
 *
 * <p>A tap counts only when no other modifier is held with the key. The second tap is reported on its release when
 * it was pressed within the interval after the first tap's release and each press was released within the
 * interval.</p>
 */
final class MultiClickTracker {

    /** Interval used when the desktop publishes none. */
    static final long DEFAULT_INTERVAL_MILLIS = 500L;

    /** Returned when no double tap completed. */
    static final int NO_BUTTON = -1;

    // Modifier and mouse-button masks that are checked for other keys or buttons held with the tapped key.
    private static final int CLICK_MODIFIER_MASK =
          InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK
        | InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON2_DOWN_MASK
        | InputEvent.BUTTON3_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK;

    /**
     * Limits both how long a key may be held and the gap from one release to the next press. Both
     * comparisons are inclusive.
     */
    private final long intervalMillis;

    // The key currently held down as a tap, and when it was pressed.
    private int lastButton = NO_BUTTON;
    private long lastPressMillis;

    // Whether the current press follows an earlier tap closely enough to complete a double tap.
    private boolean secondClick;

    // The key of the last completed single tap, and when it was released.
    private int pendingButton = NO_BUTTON;

    private long pendingMillis;

    /** Creates a tracker with the interval defined by the desktop. */
    MultiClickTracker() {
        this(readSystemInterval());
    }

    /**
     * Creates a tracker with a known interval.
     *
     * @param intervalMillis the largest gap in milliseconds that still joins two taps
     */
    MultiClickTracker(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * Reads the desktop's multi-click interval, falling back to {@value #DEFAULT_INTERVAL_MILLIS} milliseconds when
     * running headless or when no positive value is published.
     *
     * @return the interval in milliseconds
     */
    static long readSystemInterval() {
        if (GraphicsEnvironment.isHeadless()) return DEFAULT_INTERVAL_MILLIS;
        // A missing, non-Integer, zero or negative desktop value falls back to the default.
        if (Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval") instanceof Integer interval && interval > 0) {
            return interval;
        }
        return DEFAULT_INTERVAL_MILLIS;
    }

    /**
     * Notes a key press.
     *
     * @param button the key code that was pressed
     * @param modifiers the extended modifiers held with the press
     * @param whenMillis the moment of the press in milliseconds
     */
    void press(int button, int modifiers, long whenMillis) {
        // Ignoring repeats keeps the original press time, so holding the key past the interval
        // still fails on release.
        if (button == lastButton) {
            // Auto-repeat of the key already held down.
            return;
        }
        int modifierBit = buttonModifier(button);
        // The key's own bit is removed from the mask because its press event carries it. Shift
        // with SHIFT_DOWN_MASK passes; Shift with Ctrl or any mouse button down resets.
        if (modifierBit == 0 || (modifiers & CLICK_MODIFIER_MASK & ~modifierBit) != 0) {
            // Not a modifier key, or another modifier is held with it.
            reset();
            return;
        }
        // With a 500 ms interval and a first release at 1000, a second press at 1500 completes the
        // pair, but one at 1501 starts over.
        secondClick = pendingButton == button && whenMillis - pendingMillis <= intervalMillis;
        lastButton = button;
        lastPressMillis = whenMillis;
    }

    /**
     * Notes a key release and reports a completed double tap.
     *
     * @param button the key code that was released
     * @param whenMillis the moment of the release in milliseconds
     * @return the key code of a completed double tap, or {@link #NO_BUTTON}
     */
    int release(int button, long whenMillis) {
        // Releasing another key, or holding past the interval, also drops the pending first tap.
        if (button != lastButton || whenMillis - lastPressMillis > intervalMillis) {
            reset();
            return NO_BUTTON;
        }
        // Cleared so that the next press of the same key is not taken for auto-repeat.
        lastButton = NO_BUTTON;
        if (secondClick) {
            // Reset after reporting, so a third tap begins a new pair instead of completing
            // another one.
            reset();
            return button;
        }
        pendingButton = button;
        pendingMillis = whenMillis;
        return NO_BUTTON;
    }

    /**
     * Forgets any tap in progress.
     */
    void reset() {
        // The timestamps stay as they are; they are read only while a matching key is set.
        lastButton = NO_BUTTON;
        secondClick = false;
        pendingButton = NO_BUTTON;
    }

    /** @return the modifier mask that belongs to the key, or 0 when the key is not a tracked modifier. */
    private static int buttonModifier(int button) {
        if (button == KeyEvent.VK_SHIFT) return InputEvent.SHIFT_DOWN_MASK;
        if (button == KeyEvent.VK_CONTROL) return InputEvent.CTRL_DOWN_MASK;
        if (button == KeyEvent.VK_ALT) return InputEvent.ALT_DOWN_MASK;
        if (button == KeyEvent.VK_META) return InputEvent.META_DOWN_MASK;
        return 0;
    }

}
