/*
 * Converts a ThemePalette to and from a RecordState, storing 29 colours in the objects array and
 * two contrast values in the floats array. toState copies each accessor to its fixed slot, and
 * fromState rebuilds the palette by index. The round trip holds only while the registered names,
 * the writes and the reads agree.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;

final class PaletteColorCodec extends RecordSchema {
    /**
     * Each name's index is the objects slot that toState writes and fromState reads, so all three
     * places must change together. The 29 colours take slots 0 to 28.
     */
    PaletteColorCodec() {
        addColorPart("window", 0);
        addColorPart("window-text", 1);
        addColorPart("base", 2);
        addColorPart("text", 3);
        addColorPart("button", 4);
        addColorPart("button-text", 5);
        addColorPart("highlight", 6);
        addColorPart("highlighted-text", 7);
        addColorPart("hover", 8);
        addColorPart("focus", 9);
        addColorPart("neutral-text", 10);
        addColorPart("negative-text", 11);
        addColorPart("disabled-window", 12);
        addColorPart("disabled-window-text", 13);
        addColorPart("disabled-base", 14);
        addColorPart("disabled-text", 15);
        addColorPart("disabled-button", 16);
        addColorPart("disabled-button-text", 17);
        addColorPart("disabled-highlight", 18);
        addColorPart("disabled-highlighted-text", 19);
        addColorPart("alternate-base", 20);
        addColorPart("tool-tip-base", 21);
        addColorPart("tool-tip-text", 22);
        addColorPart("inactive-highlight", 23);
        addColorPart("inactive-highlighted-text", 24);
        addColorPart("link", 25);
        addColorPart("disabled-link", 26);
        addColorPart("success", 27);
        addColorPart("success-text", 28);
        // Float parts count from 0 in their own array, so frame-contrast at float 0 does not
        // collide with window at colour 0.
        addFloatPart("frame-contrast", 0);
        addFloatPart("contrast", 1);
    }

    /**
     * Each value goes to the slot the constructor named it for; for example link() goes to objects
     * 25 and contrast() to floats 1.
     */
    RecordState toState(ThemePalette palette) {
        RecordState state = new RecordState();
        state.objects[0] = palette.window();
        state.objects[1] = palette.windowText();
        state.objects[2] = palette.base();
        state.objects[3] = palette.text();
        state.objects[4] = palette.button();
        state.objects[5] = palette.buttonText();
        state.objects[6] = palette.highlight();
        state.objects[7] = palette.highlightedText();
        state.objects[8] = palette.hover();
        state.objects[9] = palette.focus();
        state.objects[10] = palette.neutralText();
        state.objects[11] = palette.negativeText();
        state.objects[12] = palette.disabledWindow();
        state.objects[13] = palette.disabledWindowText();
        state.objects[14] = palette.disabledBase();
        state.objects[15] = palette.disabledText();
        state.objects[16] = palette.disabledButton();
        state.objects[17] = palette.disabledButtonText();
        state.objects[18] = palette.disabledHighlight();
        state.objects[19] = palette.disabledHighlightedText();
        state.objects[20] = palette.alternateBase();
        state.objects[21] = palette.toolTipBase();
        state.objects[22] = palette.toolTipText();
        state.objects[23] = palette.inactiveHighlight();
        state.objects[24] = palette.inactiveHighlightedText();
        state.objects[25] = palette.link();
        state.objects[26] = palette.disabledLink();
        state.objects[27] = palette.success();
        state.objects[28] = palette.successText();
        state.floats[0] = palette.frameContrast();
        state.floats[1] = palette.contrast();
        return state;
    }

    ThemePalette fromState(RecordState state) {
        ArgbColor[] colors = state.objects;
        // Arguments follow the ThemePalette constructor: colours 0 to 26, then the two contrast
        // floats, then success and success-text from slots 27 and 28. The colour slots are
        // therefore not read in strictly ascending order.
        return new ThemePalette(
                colors[0], colors[1], colors[2], colors[3], colors[4],
                colors[5], colors[6], colors[7], colors[8], colors[9],
                colors[10], colors[11], colors[12], colors[13], colors[14],
                colors[15], colors[16], colors[17], colors[18], colors[19],
                colors[20], colors[21], colors[22], colors[23], colors[24],
                colors[25], colors[26], state.floats[0], state.floats[1], colors[27], colors[28]);
    }

    @Override
    Object decode(RecordState state) {
        return fromState(state);
    }

    @Override
    RecordState encode(Object value) {
        // The cast throws ClassCastException for any value that is not a ThemePalette.
        return toState((ThemePalette) value);
    }
}
