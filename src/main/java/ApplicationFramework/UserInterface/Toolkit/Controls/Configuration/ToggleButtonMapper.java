/*
 * Converts a ThemeStyle to and from a RecordState. Eleven interaction states of five colours each
 * fill object slots 0 to 54, plus one boolean in flag slot 0 and one float in float slot 0. The
 * constructor names each slot "state.part" at state index * 5 + part index, the same base that
 * putSlot and getSlot use. Names, encoding and decoding therefore stay aligned as long as the
 * order of stateNames matches the slot numbers in encode and decodeStyle. decode and
 * encode(Object) forward to the typed methods for callers holding only the schema type.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;

final class ToggleButtonMapper extends RecordSchema {
    /**
     * The position of each state is the slot number passed to putSlot and getSlot. For example,
     * "disabled" is 6 here and in both encode and decodeStyle.
     */
    private static final String[] stateNames =
    {"rest",
            "hover",
            "pressed",
            "selected",
            "selected-hover",
            "selected-pressed",
            "disabled",
            "selected-disabled",
            "unfocused-hover",
            "unfocused-selected",
            "unfocused-selected-hover"};
    private static final String[] partNames =
    {"ground",
            "edge",
            "ink",
            "detail",
            "mark"};

    ToggleButtonMapper() {
        // Each state occupies partNames.length consecutive object slots.
        for (int i = 0; i < stateNames.length; i++) {
            String stateName = stateNames[i];
            int base = i * partNames.length;
            // Example: "selected-disabled.ink" is i = 7 and j = 2, so its slot is 7 * 5 + 2 = 37,
            // the slot that putSlot(value, 7, ...) fills with ink().
            for (int j = 0; j < partNames.length; j++)
                addColorPart(stateName + "." + partNames[j], base + j);
        }
        // Flags and floats have their own arrays, so both use index 0 without clashing with each
        // other or with "rest.ground".
        addBooleanPart("fades-when-disabled", 0);
        addFloatPart("disabled-opacity", 0);
    }

    RecordState encode(ThemeStyle style) {
        RecordState value = new RecordState();
        putSlot(value, 0, style.rest());
        putSlot(value, 1, style.hover());
        putSlot(value, 2, style.pressed());
        putSlot(value, 3, style.selected());
        putSlot(value, 4, style.selectedHover());
        putSlot(value, 5, style.selectedPressed());
        putSlot(value, 6, style.disabled());
        putSlot(value, 7, style.selectedDisabled());
        putSlot(value, 8, style.unfocusedHover());
        putSlot(value, 9, style.unfocusedSelected());
        putSlot(value, 10, style.unfocusedSelectedHover());
        value.flags[0] = style.fadesWhenDisabled();
        value.floats[0] = style.disabledOpacity();
        return value;
    }

    ThemeStyle decodeStyle(RecordState value) {
        // Each state is read from the same slot number that encode wrote it to. Changing one
        // number without the other would hand one state's colours to another.
        ResolvedStyle rest = getSlot(value, 0);
        ResolvedStyle hover = getSlot(value, 1);
        ResolvedStyle pressed = getSlot(value, 2);
        ResolvedStyle selected = getSlot(value, 3);
        ResolvedStyle selectedHover = getSlot(value, 4);
        ResolvedStyle selectedPressed = getSlot(value, 5);
        ResolvedStyle disabled = getSlot(value, 6);
        ResolvedStyle selectedDisabled = getSlot(value, 7);
        ResolvedStyle unfocusedHover = getSlot(value, 8);
        ResolvedStyle unfocusedSelected = getSlot(value, 9);
        ResolvedStyle unfocusedSelectedHover = getSlot(value, 10);
        return new ThemeStyle(rest,
                hover,
                pressed,
                selected,
                selectedHover,
                selectedPressed,
                disabled,
                selectedDisabled,
                unfocusedHover,
                unfocusedSelected,
                unfocusedSelectedHover,
                value.flags[0],
                value.floats[0]);
    }

    private static void putSlot(RecordState target, int slot, ResolvedStyle style) {
        // Offsets 0 to 4 follow the order of partNames: ground, edge, ink, detail, mark.
        int base = slot * partNames.length;
        target.objects[base] = style.ground();
        target.objects[base + 1] = style.edge();
        target.objects[base + 2] = style.ink();
        target.objects[base + 3] = style.detail();
        target.objects[base + 4] = style.mark();
    }

    private static ResolvedStyle getSlot(RecordState target, int slot) {
        int base = slot * partNames.length;
        return new ResolvedStyle(target.objects[base],
                target.objects[base + 1],
                target.objects[base + 2],
                target.objects[base + 3],
                target.objects[base + 4]);
    }

    @Override
    Object decode(RecordState state) {
        return decodeStyle(state);
    }

    @Override
    RecordState encode(Object value) {
        // The cast selects the ThemeStyle overload instead of this method. A value of any other
        // type throws ClassCastException.
        return encode((ThemeStyle) value);
    }
}
