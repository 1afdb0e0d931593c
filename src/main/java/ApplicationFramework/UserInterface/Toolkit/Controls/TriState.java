/*
 * Models a check box's three states as singleton objects: unchecked, checked and indeterminate.
 * Each subclass supplies its checked and indeterminate flags, its next() state and its indicator
 * painting. draw() checks its arguments and then hands off to that subclass's paintIndicator().
 * values() and fromLabel() read the fixed ALL_STATES table, and the static helpers clamp integer
 * arithmetic.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import java.util.Objects;

/** The state of a (possibly three-state) {@code CheckBox}. */
public abstract class TriState extends NamedOrdinal {

    /**
     * The ordinals 0, 1 and 2 match the order of ALL_STATES.
     */
    public static final TriState UNCHECKED     = new UncheckedState("UNCHECKED", 0);
    public static final TriState CHECKED       = new CheckedState("CHECKED", 1);
    public static final TriState INDETERMINATE = new IndeterminateState("INDETERMINATE", 2);

    private static final TriState[] ALL_STATES = {
            UNCHECKED, CHECKED, INDETERMINATE
    };

    static final int CHECK_LEFT_X = 26;
    static final int CHECK_LEFT_Y = 52;
    static final int CHECK_BOTTOM_X = 43;
    static final int CHECK_BOTTOM_Y = 69;
    static final int CHECK_RIGHT_X = 74;
    static final int CHECK_RIGHT_Y = 31;
    static final int MIN_STROKE = 3;
    static final int STROKE_FACTOR = 18;
    static final int SCALE_DIVISOR = 10;
    static final int SCALE_ROUNDING = 5;

    protected TriState(final String name, final int ordinal) {
        super(name, ordinal);
    }

    public abstract boolean isChecked();

    public abstract boolean isIndeterminate();

    /** The state that follows this one. */
    public abstract TriState next();

    /** Paints this state's indicator into the supplied indicator bounds. */
    public final void draw(final PaintContext2 context, final Rect indicatorBounds, final int cornerRadius, final ArgbColor color) {
        // A null context, bounds or color fails here with a NullPointerException that names the
        // parameter, before any subclass paints.
        final PaintContext2 canvas = Objects.requireNonNull(context, "context");
        final Rect bounds = Objects.requireNonNull(indicatorBounds, "indicatorBounds");
        // A negative corner radius is rejected with IllegalArgumentException; 0 is allowed.
        if (cornerRadius < 0) {
            throw new IllegalArgumentException("cornerRadius must be non-negative");
        }
        paintIndicator(canvas, bounds, cornerRadius, Objects.requireNonNull(color, "color"));
    }

    protected abstract void paintIndicator(PaintContext2 context, Rect indicatorBounds, int cornerRadius, ArgbColor color);

    public static TriState[] values() {
        // Returns a copy, so changing the returned array never alters ALL_STATES.
        return ALL_STATES.clone();
    }

    public static TriState fromLabel(final String label) {
        // A linear search by exact, case-sensitive name; an unmatched label throws instead of
        // returning null.
        for (final TriState state : ALL_STATES) {
            if (state.getName().equals(label)) {
                return state;
            }
        }
        throw new IllegalArgumentException("Unknown check box state: " + label);
    }

    private static int scaleRound(final int value, final int factor) {
        // Scales by factor tenths and rounds half up; for example, value 14 with factor 18 gives
        // (252 + 5) / 10 = 25.
        return (value * factor + 5) / 10;
    }

    private static Rect inset(final Rect rect, final int amount) {
        final int x = rect.getX();
        final int y = rect.getY();
        final int width = rect.getWidth();
        final int height = rect.getHeight();
        final int nextX = saturatedAdd(x, amount);
        final int nextY = saturatedAdd(y, amount);
        // Each side shrinks by amount, with size clamped at 0; for example, Rect(10,10,8,8) inset
        // by 5 gives (15,15,0,0).
        final int nextWidth = Math.max(0, width - (amount * 2));
        final int nextHeight = Math.max(0, height - (amount * 2));
        return new Rect(nextX, nextY, nextWidth, nextHeight);
    }

    static int saturatedAdd(final int left, final int right) {
        // The sum is done in long and clamped, so Integer.MAX_VALUE + 1 gives Integer.MAX_VALUE
        // instead of wrapping to a negative number.
        return (int)Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, (long)left + right));
    }
}
