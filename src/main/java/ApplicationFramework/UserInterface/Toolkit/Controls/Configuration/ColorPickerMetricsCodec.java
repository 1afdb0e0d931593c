/*
 * Converts a ColourPickerAppearance to and from a positional record of eleven integers, three
 * floats and three colours, through one shared instance. Each name list is registered with indexes
 * starting at 0 in its own slot array, and packMetrics and unpackMetrics read and write those same
 * indexes. The three name arrays, both methods and the appearance constructor must therefore keep
 * one order.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColourPickerAppearance;

final class ColorPickerMetricsCodec extends RecordSchema {

    private static final String[] INT_PROPERTY_NAMES = {
            "side-margin", "scale-width", "gap", "plane-side", "row-height",
            "swatch-width", "entry-width", "knob-side", "swatch-radius",
            "entry-padding", "plane-focus-offset"
    };
    private static final String[] SHARE_PROPERTY_NAMES = {
            "knob-white-share", "pressed-share", "contrast-edge-share"
    };
    private static final String[] FLAG_PROPERTY_NAMES = {
            "plane-line", "dark-check", "light-check"
    };

    static final ColorPickerMetricsCodec INSTANCE = new ColorPickerMetricsCodec();

    private ColorPickerMetricsCodec() {
        for (int index = 0; index < INT_PROPERTY_NAMES.length; index++) {
            // All eleven integer parts share the bounds 0 and PAGE_SIZE (4096).
            addBoundedPart(INT_PROPERTY_NAMES[index], index, 0, BufferLimits.PAGE_SIZE);
        }
        for (int index = 0; index < SHARE_PROPERTY_NAMES.length; index++) {
            addFloatPart(SHARE_PROPERTY_NAMES[index], index);
        }
        for (int index = 0; index < FLAG_PROPERTY_NAMES.length; index++) {
            // Colour parts start again at index 0, so "dark-check" is registered at 1 and
            // packMetrics stores darkCheck in objects[1].
            addColorPart(FLAG_PROPERTY_NAMES[index], index);
        }
    }

    @Override
    Object decode(RecordState state) {
        return unpackMetrics(state);
    }

    @Override
    RecordState encode(Object value) {
        // The cast throws ClassCastException for any other type; a null value reaches packMetrics
        // and fails at its first accessor.
        return packMetrics((ColourPickerAppearance) value);
    }

    RecordState packMetrics(ColourPickerAppearance appearance) {
        RecordState state = new RecordState();
        int[] ints = state.ints;
        ints[0] = appearance.sideMargin();
        ints[1] = appearance.scaleWidth();
        ints[2] = appearance.gap();
        ints[3] = appearance.planeSide();
        ints[4] = appearance.rowHeight();
        ints[5] = appearance.swatchWidth();
        ints[6] = appearance.entryWidth();
        ints[7] = appearance.knobSide();
        ints[8] = appearance.swatchRadius();
        ints[9] = appearance.entryPadding();
        ints[10] = appearance.planeFocusOffset();

        float[] floats = state.floats;
        floats[0] = appearance.knobWhiteShare();
        floats[1] = appearance.pressedShare();
        floats[2] = appearance.contrastEdgeShare();

        // The object slots are typed as ArgbColor, so the colour parts hold the three appearance
        // colours directly.
        ArgbColor[] colors = state.objects;
        colors[0] = appearance.planeLine();
        colors[1] = appearance.darkCheck();
        colors[2] = appearance.lightCheck();
        return state;
    }

    /**
     * Arguments follow the constructor's order: integers, then shares, then colours, each in slot
     * order.
     */
    ColourPickerAppearance unpackMetrics(RecordState state) {
        int[] ints = state.ints;
        float[] floats = state.floats;
        ArgbColor[] colors = state.objects;
        return new ColourPickerAppearance(
                ints[0], ints[1], ints[2], ints[3], ints[4], ints[5], ints[6],
                ints[7], ints[8], ints[9], ints[10],
                floats[0], floats[1], floats[2],
                colors[0], colors[1], colors[2]);
    }
}
