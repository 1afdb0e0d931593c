/*
 * Converts a ButtonStyle to and from a RecordState. Its five interaction states, each with nine
 * colors, are laid out as a flat block of 45 object slots, and one float holds the disabled
 * opacity. The constructor names each slot "state.element". writeStateColors and readStateColors
 * compute the same base offset, so the order of stateNames and elementNames fixes where every
 * color lives.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStyle;

final class ColorPaletteConfiguration extends RecordSchema {

    /**
     * A state's position in this array is the stateIndex that toValues and toTheme pass to the
     * helpers. Reordering it moves that state to different slots.
     */
    private static final String[] stateNames = {"rest", "hover", "focused", "disabled", "invalid"};
    /**
     * A name's position here is its offset within a state's block. It must match the hard-coded +
     * 0 to + 8 offsets in writeStateColors and readStateColors.
     */
    private static final String[] elementNames = {
            "ground", "top-edge", "side-edge", "bottom-edge", "ink", "placeholder", "caret", "selection",
            "selection-ink"};

    ColorPaletteConfiguration() {
        for (int state = 0; state < stateNames.length; ++state) {
            String stateName = stateNames[state];
            // Each state owns nine consecutive slots. For "focused" (state 2), base is 18, so
            // "focused.ink" (element 4) is registered at slot 22.
            int base = state * elementNames.length;
            for (int element = 0; element < elementNames.length; ++element) {
                addColorPart(stateName + "." + elementNames[element], base + element);
            }
        }
        addFloatPart("disabled-opacity", 0);
    }

    RecordState toValues(ButtonStyle style) {
        RecordState state = new RecordState();
        writeStateColors(state, 0, style.rest());
        writeStateColors(state, 1, style.hover());
        writeStateColors(state, 2, style.focused());
        writeStateColors(state, 3, style.disabled());
        writeStateColors(state, 4, style.invalid());
        state.floats[0] = style.disabledOpacity();
        return state;
    }

    ButtonStyle toTheme(RecordState state) {
        ButtonColors rest = readStateColors(state, 0);
        ButtonColors hover = readStateColors(state, 1);
        ButtonColors focused = readStateColors(state, 2);
        ButtonColors disabled = readStateColors(state, 3);
        ButtonColors invalid = readStateColors(state, 4);
        return new ButtonStyle(rest, hover, focused, disabled, invalid, state.floats[0]);
    }

    /**
     * The + 0 to + 8 offsets follow elementNames order. Any mismatch would make a registered part
     * name point at a different color than the one written.
     */
    private static void writeStateColors(RecordState state, int stateIndex, ButtonColors colors) {
        int base = stateIndex * elementNames.length;
        ArgbColor[] objects = state.objects;
        objects[base + 0] = colors.ground();
        objects[base + 1] = colors.topEdge();
        objects[base + 2] = colors.sideEdge();
        objects[base + 3] = colors.bottomEdge();
        objects[base + 4] = colors.ink();
        objects[base + 5] = colors.placeholder();
        objects[base + 6] = colors.caret();
        objects[base + 7] = colors.selection();
        objects[base + 8] = colors.selectionInk();
    }

    /**
     * Reads back with the same base offset as writeStateColors, so a round trip returns each color
     * to the same state and element.
     */
    private static ButtonColors readStateColors(RecordState state, int stateIndex) {
        int base = stateIndex * elementNames.length;
        ArgbColor[] objects = state.objects;
        return new ButtonColors(objects[base + 0], objects[base + 1], objects[base + 2],
                objects[base + 3], objects[base + 4], objects[base + 5], objects[base + 6],
                objects[base + 7], objects[base + 8]);
    }

    @Override
    Object decode(RecordState state) {
        return toTheme(state);
    }

    @Override
    RecordState encode(Object value) {
        return toValues((ButtonStyle) value);
    }
}
