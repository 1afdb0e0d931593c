/*
 * Flattens a ButtonFaceAppearance into a RecordState and back. Each of the four interaction states
 * holds six colours in the objects array and one flag, followed by a shared fade flag and a
 * disabled-opacity float. writeSlot and readSlot handle one state at a time, using slot*6 as the
 * colour base and the slot number itself as the flag index. The constructor's part names, the two
 * slot helpers and the ControlColors argument order must agree.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlColors;

final class ButtonFaceCodec extends RecordSchema {
    private static final String[] stateNames = {"rest", "hover", "pressed", "disabled"};
    // Colour entries stored per interaction state.
    private static final int slotSize = 6;

    ButtonFaceCodec() {
        for (int i = 0; i < stateNames.length; i++) {
            String name = stateNames[i];
            // For example the pressed state, i=2, has its colours at objects 12 to 17 and its flag
            // at flags 2.
            int base = i * slotSize;
            addColorPart(name + ".fill", base);
            addColorPart(name + ".top-edge", base + 1);
            addColorPart(name + ".side-edge", base + 2);
            addColorPart(name + ".bottom-edge", base + 3);
            addColorPart(name + ".shadow", base + 4);
            addColorPart(name + ".ink", base + 5);
            addBooleanPart(name + ".fills-inside-edge", i);
        }
        // The index equals stateNames.length, 4, so this flag follows the per-state flags 0 to 3
        // instead of overwriting one of them.
        addBooleanPart("fades-when-disabled", stateNames.length);
        // Float index 0 is free because each kind of value lives in its own array, apart from the
        // colour and flag indexes.
        addFloatPart("disabled-opacity", 0);
    }

    RecordState toState(ButtonFaceAppearance appearance) {
        RecordState state = new RecordState();
        writeSlot(state, 0, appearance.rest());
        writeSlot(state, 1, appearance.hover());
        writeSlot(state, 2, appearance.pressed());
        writeSlot(state, 3, appearance.disabled());
        state.flags[stateNames.length] = appearance.fadesWhenDisabled();
        state.floats[0] = appearance.disabledOpacity();
        return state;
    }

    ButtonFaceAppearance fromState(RecordState state) {
        ControlColors rest = readSlot(state, 0);
        ControlColors hover = readSlot(state, 1);
        ControlColors pressed = readSlot(state, 2);
        ControlColors disabled = readSlot(state, 3);
        return new ButtonFaceAppearance(
                rest,
                hover,
                pressed,
                disabled,
                state.flags[stateNames.length],
                state.floats[0]);
    }

    private static void writeSlot(RecordState state, int slot, ControlColors colors) {
        int base = slot * slotSize;
        // The flag is indexed by the slot number, not by base, because each state has one flag but
        // six colours.
        state.flags[slot] = colors.fillsInsideEdge();
        state.objects[base] = colors.fill();
        state.objects[base + 1] = colors.topEdge();
        state.objects[base + 2] = colors.sideEdge();
        state.objects[base + 3] = colors.bottomEdge();
        state.objects[base + 4] = colors.shadow();
        state.objects[base + 5] = colors.ink();
    }

    private static ControlColors readSlot(RecordState state, int slot) {
        int base = slot * slotSize;
        ArgbColor[] colors = state.objects;
        return new ControlColors(
                colors[base],
                colors[base + 1],
                colors[base + 2],
                colors[base + 3],
                colors[base + 4],
                colors[base + 5],
                state.flags[slot]);
    }

    @Override
    Object decode(RecordState state) {
        return fromState(state);
    }

    @Override
    RecordState encode(Object value) {
        // The cast throws ClassCastException for any value that is not a ButtonFaceAppearance.
        return toState((ButtonFaceAppearance) value);
    }
}
