/*
 * Converts a ControlPaletteSet to and from a RecordState whose object slots hold colours, and
 * gives each slot a dotted name. The constructor names slots with the same arithmetic that putPart
 * and getPart use, so state i and part j always land at slot i * 3 + j. The four extra colours
 * follow the twelve per-state slots. encode and decodePalettes are inverses over these sixteen
 * slots, and the Object overloads let the shared schema call them without knowing the palette
 * type.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlPaletteSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.DatePartTheme;

final class DateFieldMapper extends RecordSchema {
    /**
     * The order of these states must match the slot numbers 0 to 3 passed to putPart and getPart,
     * or a round trip would mix up states.
     */
    private static final String[] stateNames =
    {"rest",
            "pressed",
            "focused",
            "disabled"};
    private static final String[] partNames =
    {"text",
            "glyph",
            "date-glyph"};
    private static final String[] extraPartNames =
    {"pill",
            "highlight-ground",
            "highlight-edge",
            "swatch-edge"};
    // The extra parts follow right after all per-state slots.
    private static final int    extraPartOffset = stateNames.length * partNames.length;

    DateFieldMapper() {
        for (int i = 0; i < stateNames.length; i++) {
            String stateName = stateNames[i];
            // Example: "focused" is i = 2, so its parts take slots 6, 7 and 8. "focused.glyph" is
            // slot 7, the same slot that putPart(value, 2, ...) fills with glyph().
            int base = i * partNames.length;
            for (int j = 0; j < partNames.length; j++)
                addColorPart(stateName + "." + partNames[j], base + j);
        }
        // With extraPartOffset at 12, "pill" is slot 12 and "swatch-edge" is slot 15.
        for (int i = 0; i < extraPartNames.length; i++)
            addColorPart(extraPartNames[i], extraPartOffset + i);
    }

    RecordState encode(ControlPaletteSet palettes) {
        RecordState value = new RecordState();
        putPart(value, 0, palettes.rest());
        putPart(value, 1, palettes.pressed());
        putPart(value, 2, palettes.focused());
        putPart(value, 3, palettes.disabled());
        value.objects[extraPartOffset + 0] = palettes.pill();
        value.objects[extraPartOffset + 1] = palettes.highlightGround();
        value.objects[extraPartOffset + 2] = palettes.highlightEdge();
        value.objects[extraPartOffset + 3] = palettes.swatchEdge();
        return value;
    }

    ControlPaletteSet decodePalettes(RecordState value) {
        DatePartTheme rest = getPart(value, 0);
        DatePartTheme pressed = getPart(value, 1);
        DatePartTheme focused = getPart(value, 2);
        DatePartTheme disabled = getPart(value, 3);
        return new ControlPaletteSet(rest,
                pressed,
                focused,
                disabled,
                value.objects[extraPartOffset + 0],
                value.objects[extraPartOffset + 1],
                value.objects[extraPartOffset + 2],
                value.objects[extraPartOffset + 3]);
    }

    private static void putPart(RecordState target, int slot, DatePartTheme part) {
        int base = slot * partNames.length;
        target.objects[base + 0] = part.text();
        target.objects[base + 1] = part.glyph();
        target.objects[base + 2] = part.dateGlyph();
    }

    private static DatePartTheme getPart(RecordState target, int slot) {
        int base = slot * partNames.length;
        return new DatePartTheme(target.objects[base + 0],
                target.objects[base + 1],
                target.objects[base + 2]);
    }

    @Override
    Object decode(RecordState state) {
        return decodePalettes(state);
    }

    @Override
    RecordState encode(Object value) {
        // The cast selects the typed overload; without it this call would resolve to itself. A
        // value of any other type throws ClassCastException.
        return encode((ControlPaletteSet) value);
    }
}
