/*
 * Converts a MotionEasing to and from a RecordState's floats array, storing five EasingCurve
 * values as four control-point coordinates each. The constructor registers a named float part for
 * every coordinate. toState writes the curves in effect order, and fromState reads them back in
 * that same order. So the effectNames order, the slot numbers in both methods and the MotionEasing
 * constructor order must stay aligned. decode and encode adapt the typed methods to the
 * RecordSchema contract.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MotionEasing;

final class AnimationTimingCodec extends RecordSchema {
    /**
     * A name's position in this array is its slot number, and each name prefixes four part names.
     */
    private static final String[] effectNames = {
        "hover-fade",
        "reveal",
        "chart-reveal",
        "page-transition",
        "progress-cycle"
    };
    // Control-point coordinates stored per effect.
    private static final int slotSize = 4;

    AnimationTimingCodec() {
        for (int i = 0; i < effectNames.length; i++) {
            String name = effectNames[i];
            // Slot i starts at float i*4, so "chart-reveal" at i=2 takes floats 8 to 11.
            int base = i * slotSize;
            addFloatPart(name + ".first-x", base);
            addFloatPart(name + ".first-y", base + 1);
            addFloatPart(name + ".second-x", base + 2);
            addFloatPart(name + ".second-y", base + 3);
        }
    }

    RecordState toState(MotionEasing easing) {
        RecordState state = new RecordState();
        writeSlot(state, 0, easing.hoverFade());
        writeSlot(state, 1, easing.reveal());
        writeSlot(state, 2, easing.chartReveal());
        writeSlot(state, 3, easing.pageTransition());
        writeSlot(state, 4, easing.progressCycle());
        return state;
    }

    /**
     * Writes first x, first y, second x and second y into four consecutive floats starting at
     * slot*4, in the same order as the part names the constructor adds.
     */
    private static void writeSlot(RecordState state, int slot, EasingCurve curve) {
        int base = slot * slotSize;
        state.floats[base] = curve.firstX();
        state.floats[base + 1] = curve.firstY();
        state.floats[base + 2] = curve.secondX();
        state.floats[base + 3] = curve.secondY();
    }

    /**
     * Slots 0 to 4 follow the effectNames order, so the first curve read is hover-fade and the
     * fifth is progress-cycle.
     */
    MotionEasing fromState(RecordState state) {
        EasingCurve first = readSlot(state, 0);
        EasingCurve second = readSlot(state, 1);
        EasingCurve third = readSlot(state, 2);
        EasingCurve fourth = readSlot(state, 3);
        EasingCurve fifth = readSlot(state, 4);
        return new MotionEasing(first, second, third, fourth, fifth);
    }

    private static EasingCurve readSlot(RecordState state, int slot) {
        int base = slot * slotSize;
        return new EasingCurve(
                state.floats[base],
                state.floats[base + 1],
                state.floats[base + 2],
                state.floats[base + 3]);
    }

    @Override
    Object decode(RecordState state) {
        return fromState(state);
    }

    @Override
    RecordState encode(Object value) {
        // The cast throws ClassCastException for any value that is not a MotionEasing.
        return toState((MotionEasing) value);
    }
}
