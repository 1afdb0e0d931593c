/*
 * Hands out BasicStroke objects for integer thicknesses counted in half pixels or tenth pixels,
 * building each one on first request and reusing it after that. Each unit has a key array of
 * slots, chosen as (thickness - 1) modulo capacity and shared by two styles. A thickness that
 * lands on a slot held by another replaces the key and drops both styles' strokes there. Counters
 * report slots filled and strokes built.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.BasicStroke;

final class StrokeCache
{
    /**
     * Default number of slots per unit.
     */
    static final int MAX_RETAINED = 64;
    /**
     * Divisor turning a half-pixel count into a width: 3 becomes 1.5f.
     */
    private static final float HALF_SCALE = 2.0f;
    private static final float TENTH_SCALE = 10.0f;

    /**
     * Zero marks an empty slot, since accepted thicknesses are positive.
     */
    private final int[] halfKeys;
    private final BasicStroke[] squareHalfStrokes;
    private final BasicStroke[] miterHalfStrokes;
    private final int[] tenthKeys;
    private final BasicStroke[] roundTenthStrokes;
    private final BasicStroke[] miterTenthStrokes;
    /**
     * Counts slots filled at least once; replacing the key in a used slot leaves it unchanged, so
     * it never exceeds capacity.
     */
    private int halfCount;
    private int tenthCount;
    /**
     * Counts strokes built across both units, including rebuilds after a slot's key changed.
     */
    private long creationCount;

    StrokeCache() {
        this(MAX_RETAINED);
    }

    /**
     * Sizes all six arrays to the given slot count, which must be positive.
     */
    StrokeCache(final int maximumRetainedThicknesses) {
        if (maximumRetainedThicknesses <= 0) {
            throw new IllegalArgumentException(
                    "maximumRetainedThicknesses must be positive");
        }
        halfKeys = new int[maximumRetainedThicknesses];
        squareHalfStrokes =
                new BasicStroke[maximumRetainedThicknesses];
        miterHalfStrokes =
                new BasicStroke[maximumRetainedThicknesses];
        tenthKeys = new int[maximumRetainedThicknesses];
        roundTenthStrokes =
                new BasicStroke[maximumRetainedThicknesses];
        miterTenthStrokes =
                new BasicStroke[maximumRetainedThicknesses];
    }

    BasicStroke squareHalfStroke(final int halfPixels) {
        return getHalfStroke(halfPixels, squareHalfStrokes, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
    }

    BasicStroke miterHalfStroke(final int halfPixels) {
        return getHalfStroke(halfPixels, miterHalfStrokes, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    }

    BasicStroke roundStroke(final int tenthPixels) {
        return getTenthStroke(tenthPixels,
                roundTenthStrokes,
                BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND);
    }

    BasicStroke miterStroke(final int tenthPixels) {
        return getTenthStroke(tenthPixels, miterTenthStrokes, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    }

    private BasicStroke getTenthStroke(final int tenthPixels,
                                       final BasicStroke[] cache,
                                       final int cap,
                                       final int join)
    {
        if (tenthPixels <= 0) {
            throw new IllegalArgumentException("thicknessTenths must be positive");
        }

        // With 64 slots, thicknesses of 1 and 65 tenths both use slot 0, so alternating them
        // rebuilds the stroke on every call.
        final int segment = (tenthPixels - 1) % tenthKeys.length;
        if (tenthKeys[segment] != tenthPixels) {
            storeTenthKey(segment, tenthPixels);
        }

        BasicStroke stroke = cache[segment];
        if (stroke == null) {
            // 15 tenths gives a 1.5f width.
            stroke = new BasicStroke(tenthPixels / TENTH_SCALE, cap, join);
            cache[segment] = stroke;
            creationCount++;
        }
        return stroke;
    }

    private BasicStroke getHalfStroke(final int halfPixels,
                                      final BasicStroke[] cache,
                                      final int cap,
                                      final int join)
    {
        if (halfPixels <= 0) {
            throw new IllegalArgumentException("thicknessHalves must be positive");
        }

        final int segment = (halfPixels - 1) % halfKeys.length;
        if (halfKeys[segment] != halfPixels) {
            storeHalfKey(segment, halfPixels);
        }

        BasicStroke stroke = cache[segment];
        if (stroke == null) {
            stroke = new BasicStroke(halfPixels / HALF_SCALE, cap, join);
            cache[segment] = stroke;
            creationCount++;
        }
        return stroke;
    }

    private void storeHalfKey(final int segment,
                              final int halfPixels)
    {
        // A zero key means the slot's first use, the only case counted.
        if (halfKeys[segment] == 0) {
            halfCount++;
        }
        halfKeys[segment] = halfPixels;
        // Both styles in the slot are dropped because they were built for the old thickness.
        squareHalfStrokes[segment] = null;
        miterHalfStrokes[segment] = null;
    }

    private void storeTenthKey(final int segment,
                               final int tenthPixels)
    {
        if (tenthKeys[segment] == 0) {
            tenthCount++;
        }
        tenthKeys[segment] = tenthPixels;
        roundTenthStrokes[segment] = null;
        miterTenthStrokes[segment] = null;
    }

    int getHalfCount() {
        return halfCount;
    }

    int getTenthCount() {
        return tenthCount;
    }

    long getCreationCount() {
        return creationCount;
    }
}
