/*
 * Converts a DateMetricsTheme to and from a RecordState of twenty-three integers, one per metric.
 * The constructor registers each name in metricNames at its array position. encode and decodeTheme
 * use those same literal indexes, so "text-inset" is int slot 0 and "vertical-padding" is slot 22.
 * decode and encode(Object) are the untyped entry points, and they forward to the typed methods.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.DateMetricsTheme;

final class DateMetricsMapper extends RecordSchema {
    /**
     * A name's position in this array is its slot index. Inserting a name in the middle shifts
     * every later slot, and the literal indexes in encode and decodeTheme would then have to shift
     * with it.
     */
    private static final String[] metricNames =
    {"text-inset",
            "text-top",
            "text-bottom",
            "glyph-column",
            "glyph-centre",
            "glyph-offset",
            "date-text-inset",
            "date-text-bottom",
            "date-glyph-column",
            "highlight-margin",
            "highlight-radius",
            "highlight-edge",
            "pill-inset",
            "pill-width",
            "pill-height",
            "pill-radius",
            "swatch-size",
            "swatch-radius",
            "swatch-gap",
            "swatch-edge",
            "indicator-width",
            "frame-width",
            "vertical-padding"};

    DateMetricsMapper() {
        // Each metric is declared with a lower bound of 0 and an upper bound of Integer.MAX_VALUE,
        // so a negative metric falls outside its declared range.
        for (int i = 0; i < metricNames.length; i++)
            addBoundedPart(metricNames[i], i, 0, Integer.MAX_VALUE);
    }

    RecordState encode(DateMetricsTheme theme) {
        RecordState value = new RecordState();
        value.ints[0] = theme.textInset();
        value.ints[1] = theme.textTop();
        value.ints[2] = theme.textBottom();
        value.ints[3] = theme.glyphColumn();
        value.ints[4] = theme.glyphCentre();
        value.ints[5] = theme.glyphOffset();
        value.ints[6] = theme.dateTextInset();
        value.ints[7] = theme.dateTextBottom();
        value.ints[8] = theme.dateGlyphColumn();
        value.ints[9] = theme.highlightMargin();
        value.ints[10] = theme.highlightRadius();
        value.ints[11] = theme.highlightEdge();
        value.ints[12] = theme.pillInset();
        value.ints[13] = theme.pillWidth();
        value.ints[14] = theme.pillHeight();
        value.ints[15] = theme.pillRadius();
        value.ints[16] = theme.swatchSize();
        value.ints[17] = theme.swatchRadius();
        value.ints[18] = theme.swatchGap();
        value.ints[19] = theme.swatchEdge();
        value.ints[20] = theme.indicatorWidth();
        value.ints[21] = theme.frameWidth();
        value.ints[22] = theme.verticalPadding();
        return value;
    }

    DateMetricsTheme decodeTheme(RecordState value) {
        // Slots are read back in the same ascending order that encode wrote them from the theme's
        // accessors. Swapping two arguments would silently exchange two metrics, because every
        // slot has the same int type.
        return new DateMetricsTheme(value.ints[0],
                value.ints[1],
                value.ints[2],
                value.ints[3],
                value.ints[4],
                value.ints[5],
                value.ints[6],
                value.ints[7],
                value.ints[8],
                value.ints[9],
                value.ints[10],
                value.ints[11],
                value.ints[12],
                value.ints[13],
                value.ints[14],
                value.ints[15],
                value.ints[16],
                value.ints[17],
                value.ints[18],
                value.ints[19],
                value.ints[20],
                value.ints[21],
                value.ints[22]);
    }

    @Override
    Object decode(RecordState state) {
        return decodeTheme(state);
    }

    @Override
    RecordState encode(Object value) {
        // The cast selects the typed overload rather than recursing into this method. A value that
        // is not a DateMetricsTheme throws ClassCastException.
        return encode((DateMetricsTheme) value);
    }
}
