/*
 * Converts a ButtonPalette to and from a RecordState. Four states of eight colours each fill
 * object slots 0 to 31, and the disabled opacity goes in float slot 0. The constructor's names,
 * putSlot and getSlot all compute a state's base slot as state index times partNames.length.
 * putSlot and getSlot still list their eight part offsets by hand, so a new part needs changes in
 * both.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSet;

final class SliderMapper extends RecordSchema {
    /**
     * The order of these states must match the slot numbers 0 to 3 used in encode and
     * decodePalette.
     */
    private static final String[] stateNames =
    {"rest",
            "hover",
            "pressed",
            "disabled"};
    private static final String[] partNames =
    {"thumb",
            "thumb-edge",
            "track",
            "arrow",
            "lit-arrow",
            "outline",
            "grown-outline",
            "separator"};

    SliderMapper() {
        // Each state occupies partNames.length consecutive object slots.
        for (int i = 0; i < stateNames.length; i++) {
            String stateName = stateNames[i];
            int base = i * partNames.length;
            // Example: "hover.track" is i = 1 and j = 2, giving slot 1 * 8 + 2 = 10, which
            // putSlot(value, 1, ...) fills with track().
            for (int j = 0; j < partNames.length; j++)
                addColorPart(stateName + "." + partNames[j], base + j);
        }
        // Float slots are numbered apart from object slots, so index 0 here does not overlap
        // "rest.thumb".
        addFloatPart("disabled-opacity", 0);
    }

    RecordState encode(ButtonPalette palette) {
        RecordState value = new RecordState();
        putSlot(value, 0, palette.rest());
        putSlot(value, 1, palette.hover());
        putSlot(value, 2, palette.pressed());
        putSlot(value, 3, palette.disabled());
        value.floats[0] = palette.disabledOpacity();
        return value;
    }

    ButtonPalette decodePalette(RecordState value) {
        ColorSet rest = getSlot(value, 0);
        ColorSet hover = getSlot(value, 1);
        ColorSet pressed = getSlot(value, 2);
        ColorSet disabled = getSlot(value, 3);
        return new ButtonPalette(rest, hover, pressed, disabled, value.floats[0]);
    }

    private static void putSlot(RecordState target, int slot, ColorSet set) {
        // The base matches the constructor's base, so offsets 0 to 7 follow the order of
        // partNames.
        int base = slot * partNames.length;
        target.objects[base] = set.thumb();
        target.objects[base + 1] = set.thumbEdge();
        target.objects[base + 2] = set.track();
        target.objects[base + 3] = set.arrow();
        target.objects[base + 4] = set.litArrow();
        target.objects[base + 5] = set.outline();
        target.objects[base + 6] = set.grownOutline();
        target.objects[base + 7] = set.separator();
    }

    private static ColorSet getSlot(RecordState target, int slot) {
        int base = slot * partNames.length;
        return new ColorSet(target.objects[base],
                target.objects[base + 1],
                target.objects[base + 2],
                target.objects[base + 3],
                target.objects[base + 4],
                target.objects[base + 5],
                target.objects[base + 6],
                target.objects[base + 7]);
    }

    @Override
    Object decode(RecordState state) {
        return decodePalette(state);
    }

    @Override
    RecordState encode(Object value) {
        // The cast selects the ButtonPalette overload rather than recursing. Any other type throws
        // ClassCastException.
        return encode((ButtonPalette) value);
    }
}
