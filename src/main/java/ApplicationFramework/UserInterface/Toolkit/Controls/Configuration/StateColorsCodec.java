/*
 * Maps a FrameColors' eight appearance states, each a BorderColors of four colours, to and from 32
 * object slots of a RecordState. Each slot is registered as a colour part named "state.part". The
 * constructor, putPart and getPart all put a slot at state × 4 + part, so names and values stay
 * aligned; for example "selected-hover.ink" is 4 × 4 + 2 = 18. The single INSTANCE is built once.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FrameColors;

final class StateColorsCodec extends RecordSchema<FrameColors> {
    private static final String[] STATE_NAMES =
            {"rest", "hover", "pressed", "selected", "selected-hover", "selected-pressed", "disabled",
                    "selected-disabled"};
    private static final String[] PART_NAMES = {"ground", "edge", "ink", "mark"};

    static final StateColorsCodec INSTANCE = new StateColorsCodec();

    private StateColorsCodec() {
        for (int state = 0; state < STATE_NAMES.length; state++) {
            for (int part = 0; part < PART_NAMES.length; part++) {
                addColorPart(STATE_NAMES[state] + "." + PART_NAMES[part], state * PART_NAMES.length + part);
            }
        }
    }

    /**
     * The appearance indexes passed here follow the order of STATE_NAMES; decode reads them back
     * in the same order.
     */
    RecordState encode(FrameColors value) {
        RecordState state = new RecordState();
        putPart(state, 0, value.rest());
        putPart(state, 1, value.hover());
        putPart(state, 2, value.pressed());
        putPart(state, 3, value.selected());
        putPart(state, 4, value.selectedHover());
        putPart(state, 5, value.selectedPressed());
        putPart(state, 6, value.disabled());
        putPart(state, 7, value.selectedDisabled());
        return state;
    }

    FrameColors decode(RecordState state) {
        return new FrameColors(
                getPart(state, 0), getPart(state, 1), getPart(state, 2), getPart(state, 3),
                getPart(state, 4), getPart(state, 5), getPart(state, 6), getPart(state, 7));
    }

    /**
     * Writes the four colours of one appearance into consecutive slots starting at appearance × 4.
     */
    private static void putPart(RecordState state, int appearance, BorderColors colors) {
        int base = appearance * PART_NAMES.length;
        state.objects[base] = colors.ground();
        state.objects[base + 1] = colors.edge();
        state.objects[base + 2] = colors.ink();
        state.objects[base + 3] = colors.mark();
    }

    /**
     * Inverse of putPart, reading the same four consecutive slots in the same ground, edge, ink,
     * mark order.
     */
    private static BorderColors getPart(RecordState state, int appearance) {
        int base = appearance * PART_NAMES.length;
        return new BorderColors(
                state.objects[base], state.objects[base + 1], state.objects[base + 2], state.objects[base + 3]);
    }

    Object decodeValue(RecordState state) {
        return decode(state);
    }

    /**
     * The cast throws ClassCastException for anything that is not a FrameColors.
     */
    RecordState encodeValue(Object value) {
        return encode((FrameColors) value);
    }
}
