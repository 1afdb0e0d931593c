/*
 * Converts the sixteen float measurements of a ChoiceLayout to and from a RecordState's floats
 * array. The constructor names each float part by its position in metricKeys, while toState and
 * fromState use fixed indexes 0 to 15. If a key is inserted or reordered without changing both
 * methods, the key's name shifts but its value does not move.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ChoiceLayout;

final class ControlMetricsCodec extends RecordSchema {
    /**
     * A key's index in this array is its float slot; for example "dash-y" is index 9 and carries
     * dashY().
     */
    private static final String[] metricKeys = {
        "tick-start-x",
        "tick-start-y",
        "tick-join-x",
        "tick-join-y",
        "tick-end-x",
        "tick-end-y",
        "tick-thickness",
        "dash-start-x",
        "dash-end-x",
        "dash-y",
        "dash-thickness",
        "block-rounding",
        "dot-size",
        "hovered-dot-size",
        "pressed-dot-size",
        "disabled-dot-size"
    };

    ControlMetricsCodec() {
        // Registers one float part per key, so the part count follows the array length, which is
        // sixteen here.
        for (int i = 0; i < metricKeys.length; i++) {
            addFloatPart(metricKeys[i], i);
        }
    }

    RecordState toState(ChoiceLayout layout) {
        RecordState state = new RecordState();
        float[] floats = state.floats;
        floats[0] = layout.tickStartX();
        floats[1] = layout.tickStartY();
        floats[2] = layout.tickJoinX();
        floats[3] = layout.tickJoinY();
        floats[4] = layout.tickEndX();
        floats[5] = layout.tickEndY();
        floats[6] = layout.tickThickness();
        floats[7] = layout.dashStartX();
        floats[8] = layout.dashEndX();
        floats[9] = layout.dashY();
        floats[10] = layout.dashThickness();
        floats[11] = layout.blockRounding();
        floats[12] = layout.dotSize();
        floats[13] = layout.hoveredDotSize();
        floats[14] = layout.pressedDotSize();
        floats[15] = layout.disabledDotSize();
        return state;
    }

    ChoiceLayout fromState(RecordState state) {
        float[] floats = state.floats;
        // Arguments must follow the ChoiceLayout constructor order, which is the same order as
        // metricKeys.
        return new ChoiceLayout(
                floats[0],
                floats[1],
                floats[2],
                floats[3],
                floats[4],
                floats[5],
                floats[6],
                floats[7],
                floats[8],
                floats[9],
                floats[10],
                floats[11],
                floats[12],
                floats[13],
                floats[14],
                floats[15]);
    }

    @Override
    Object decode(RecordState state) {
        return fromState(state);
    }

    @Override
    RecordState encode(Object value) {
        // The cast throws ClassCastException when the value is not a ChoiceLayout.
        return toState((ChoiceLayout) value);
    }
}
