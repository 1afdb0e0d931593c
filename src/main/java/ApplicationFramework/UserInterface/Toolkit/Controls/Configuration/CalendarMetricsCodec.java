/*
 * Converts a CalendarLayout to and from a positional record of twelve integers and three floats,
 * through one shared instance. The constructor registers each property name with the schema at the
 * index its value occupies. The name arrays, packMetrics and unpackMetrics must therefore keep a
 * single order, and moving one name relabels a stored value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CalendarLayout;

final class CalendarMetricsCodec extends RecordSchema {

    private static final String[] INT_PROPERTY_NAMES = {
            "inset", "header-height", "line-thickness", "switcher-button-width",
            "month-label-width", "year-label-width", "grid-padding",
            "cell-width", "cell-height", "label-margin",
            "pill-radius", "clear-height"
    };
    private static final String[] SHARE_PROPERTY_NAMES = {
            "other-month-share", "marked-share", "pressed-share"
    };

    static final CalendarMetricsCodec INSTANCE = new CalendarMetricsCodec();

    private CalendarMetricsCodec() {
        for (int index = 0; index < INT_PROPERTY_NAMES.length; index++) {
            // Every integer part gets the same bounds, 0 and PAGE_SIZE (4096), passed in that
            // order.
            addBoundedPart(INT_PROPERTY_NAMES[index], index, 0, BufferLimits.PAGE_SIZE);
        }
        for (int index = 0; index < SHARE_PROPERTY_NAMES.length; index++) {
            addFloatPart(SHARE_PROPERTY_NAMES[index], index);
        }
    }

    @Override
    Object decode(RecordState state) {
        return unpackMetrics(state);
    }

    @Override
    RecordState encode(Object value) {
        // A value of any other type fails here with ClassCastException; null passes the cast and
        // then fails at the first accessor in packMetrics.
        return packMetrics((CalendarLayout) value);
    }

    /**
     * Writes slot i for name i: for example, ints[7] holds the value registered as "cell-width"
     * and floats[2] the one registered as "pressed-share".
     */
    RecordState packMetrics(CalendarLayout layout) {
        RecordState state = new RecordState();
        int[] ints = state.ints;
        ints[0] = layout.inset();
        ints[1] = layout.headerHeight();
        ints[2] = layout.lineThickness();
        ints[3] = layout.switcherButtonWidth();
        ints[4] = layout.monthLabelWidth();
        ints[5] = layout.yearLabelWidth();
        ints[6] = layout.gridPadding();
        ints[7] = layout.cellWidth();
        ints[8] = layout.cellHeight();
        ints[9] = layout.labelMargin();
        ints[10] = layout.pillRadius();
        ints[11] = layout.clearHeight();

        float[] floats = state.floats;
        floats[0] = layout.otherMonthShare();
        floats[1] = layout.markedShare();
        floats[2] = layout.pressedShare();
        return state;
    }

    /**
     * Reads the slots back in the CalendarLayout constructor's parameter order, so decoding what
     * packMetrics wrote gives back the same twelve ints and three floats.
     */
    CalendarLayout unpackMetrics(RecordState state) {
        int[] ints = state.ints;
        float[] floats = state.floats;
        return new CalendarLayout(
                ints[0], ints[1], ints[2], ints[3], ints[4], ints[5], ints[6],
                ints[7], ints[8], ints[9], ints[10], ints[11],
                floats[0], floats[1], floats[2]);
    }
}
