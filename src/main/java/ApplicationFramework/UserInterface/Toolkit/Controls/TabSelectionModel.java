package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Slides the tabs of a strip to their new places. When a tab is positioned somewhere else than
 * before, it starts at an offset that keeps it where it was drawn and glides to its new place.
 */
final class TabSelectionModel {
    /** How long a tab takes to glide to its new place. */
    static final long SLIDE_MILLIS = 167;
    private static final int UNPLACED = Integer.MIN_VALUE;

    private final TabStrip strip;
    /** The x at which each tab was last positioned, or UNPLACED. */
    private final int[] placedX;
    /** The offset each tab started gliding from. */
    private final float[] startOffsets;
    /** The offset each tab is drawn at now. */
    private final float[] offsets;
    /** When each tab started gliding, or -1 while it rests. */
    private final long[] startTimes;

    TabSelectionModel(TabStrip strip, int tabCount) {
        this.strip = Objects.requireNonNull(strip, "strip");
        placedX = new int[tabCount];
        startOffsets = new float[tabCount];
        offsets = new float[tabCount];
        startTimes = new long[tabCount];
        clear();
    }

    /** Returns the offset, along the strip, that tab {@code index} is drawn at. */
    float offsetOf(int index) {
        return offsets[index];
    }

    /**
     * Records where tab {@code index} is laid out now.
     *
     * @param animate whether a changed place glides rather than jumps
     * @return a repaint when the tab starts gliding
     */
    Outcome position(int index, boolean animate) {
        final int x = strip.getTabBoundsAt(index).x();
        final int previous = placedX[index];
        placedX[index] = x;
        if (!animate || previous == UNPLACED || previous == x) {
            return Outcome.NONE;
        }
        startOffsets[index] = offsets[index] + (previous - x);
        offsets[index] = startOffsets[index];
        startTimes[index] = strip.getAnimationTime();
        return Outcome.REPAINT;
    }

    /**
     * Moves every gliding tab on to the given time.
     *
     * @return a repaint while any tab glided, and a relayout once the last one lands, as the
     *         strip measures its tabs by whether it glides
     */
    Outcome advance(long now) {
        boolean moved = false;
        for (int i = 0; i < startTimes.length; i++) {
            if (startTimes[i] < 0) {
                continue;
            }
            moved = true;
            final float progress = (float) (now - startTimes[i]) / SLIDE_MILLIS;
            if (progress >= 1f) {
                offsets[i] = 0f;
                startTimes[i] = -1;
            } else {
                offsets[i] = startOffsets[i] * (1f - Math.max(0f, progress));
            }
        }
        if (!moved) {
            return Outcome.NONE;
        }
        return isAnimating() ? Outcome.REPAINT : Outcome.RELAYOUT;
    }

    boolean isAnimating() {
        for (long start : startTimes) {
            if (start >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts every tab at its place at once.
     *
     * @return a relayout when a tab was still gliding
     */
    Outcome finish() {
        final boolean wasAnimating = isAnimating();
        Arrays.fill(offsets, 0f);
        Arrays.fill(startTimes, -1L);
        return wasAnimating ? Outcome.RELAYOUT : Outcome.NONE;
    }

    /** Forgets every place, so the next positions do not glide. */
    void clear() {
        Arrays.fill(placedX, UNPLACED);
        Arrays.fill(offsets, 0f);
        Arrays.fill(startOffsets, 0f);
        Arrays.fill(startTimes, -1L);
    }

    /** Follows a tab moved from one index to another, as {@link TabStrip#reorder} does. */
    void move(int from, int to) {
        final int[] order = TabStrip.reorder(indices(placedX.length), from, to).stream()
                .mapToInt(Integer::intValue).toArray();
        final int[] x = placedX.clone();
        final float[] start = startOffsets.clone();
        final float[] now = offsets.clone();
        final long[] times = startTimes.clone();
        for (int k = 0; k < order.length; k++) {
            placedX[k] = x[order[k]];
            startOffsets[k] = start[order[k]];
            offsets[k] = now[order[k]];
            startTimes[k] = times[order[k]];
        }
    }

    private static List<Integer> indices(int count) {
        final ArrayList<Integer> list = new java.util.ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(i);
        }
        return list;
    }
}
