/*
 * Converts a CheckBoxFaceAppearance to and from a RecordState. It stores four interaction states,
 * each six colours wide in the objects array, plus one fade flag and one disabled-opacity float.
 * writeSlot and readSlot compute the base as slot*6 and move fill, wash, edge, mark, mark edge and
 * mark bottom edge in that order, which is the order the constructor names them. Unlike the button
 * face, these states carry no per-state flag, so the single fade flag takes flags index 0.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckBoxFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckBoxStateColors;

final class CheckStyleCodec extends RecordSchema {
    private static final String[] stateNames = {"rest", "hover", "pressed", "disabled"};
    // Colour entries stored per interaction state.
    private static final int slotSize = 6;

    CheckStyleCodec() {
        for (int i = 0; i < stateNames.length; i++) {
            String name = stateNames[i];
            // Slot i covers objects i*6 to i*6+5, so the disabled state at i=3 uses objects 18 to
            // 23.
            int base = i * slotSize;
            addColorPart(name + ".fill", base);
            addColorPart(name + ".wash", base + 1);
            addColorPart(name + ".edge", base + 2);
            addColorPart(name + ".mark", base + 3);
            addColorPart(name + ".mark-edge", base + 4);
            addColorPart(name + ".mark-bottom-edge", base + 5);
        }
        // Flags index 0 is free here because the per-state values use only the objects array.
        addBooleanPart("fades-when-disabled", 0);
        addFloatPart("disabled-opacity", 0);
    }

    RecordState toState(CheckBoxFaceAppearance appearance) {
        RecordState state = new RecordState();
        writeSlot(state, 0, appearance.rest());
        writeSlot(state, 1, appearance.hover());
        writeSlot(state, 2, appearance.pressed());
        writeSlot(state, 3, appearance.disabled());
        state.flags[0] = appearance.fadesWhenDisabled();
        state.floats[0] = appearance.disabledOpacity();
        return state;
    }

    CheckBoxFaceAppearance fromState(RecordState state) {
        CheckBoxStateColors rest = readSlot(state, 0);
        CheckBoxStateColors hover = readSlot(state, 1);
        CheckBoxStateColors pressed = readSlot(state, 2);
        CheckBoxStateColors disabled = readSlot(state, 3);
        // The order rest, hover, pressed, disabled follows slots 0 to 3 and the
        // CheckBoxFaceAppearance parameter order.
        return new CheckBoxFaceAppearance(
                rest, hover, pressed, disabled, state.flags[0], state.floats[0]);
    }

    private static void writeSlot(RecordState state, int slot, CheckBoxStateColors colors) {
        int base = slot * slotSize;
        state.objects[base] = colors.fill();
        state.objects[base + 1] = colors.wash();
        state.objects[base + 2] = colors.edge();
        state.objects[base + 3] = colors.mark();
        state.objects[base + 4] = colors.markEdge();
        state.objects[base + 5] = colors.markBottomEdge();
    }

    private static CheckBoxStateColors readSlot(RecordState state, int slot) {
        int base = slot * slotSize;
        ArgbColor[] colors = state.objects;
        return new CheckBoxStateColors(
                colors[base],
                colors[base + 1],
                colors[base + 2],
                colors[base + 3],
                colors[base + 4],
                colors[base + 5]);
    }

    @Override
    Object decode(RecordState state) {
        return fromState(state);
    }

    @Override
    RecordState encode(Object value) {
        // The cast throws ClassCastException if the value is not a CheckBoxFaceAppearance.
        return toState((CheckBoxFaceAppearance) value);
    }
}
