/*
 * Converts an OptionLayout's thirteen integer metrics to and from the int slots of a RecordState,
 * registering each slot under a hyphenated name with the bounds 0 and 4096 when the one shared
 * INSTANCE is built. encode writes each slot from one accessor and decode passes the slots back to
 * the constructor in the same order, so METRIC_NAMES, encode and decode must keep one index order.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.OptionLayout;

final class MetricsCodec extends RecordSchema<OptionLayout> {
    private static final String[] METRIC_NAMES = {
            "side-margin", "end-margin", "text-inset", "text-top", "text-bottom",
            "minimum-height", "line-slot", "corner-radius", "edge-thickness",
            "mark-width", "mark-height", "mark-radius", "mark-gap"};

    static final MetricsCodec INSTANCE = new MetricsCodec();

    private MetricsCodec() {
        // A slot's index is its name's position, so "mark-gap" is slot 12, which encode fills from
        // markGap() and decode passes as the last constructor argument.
        for (int metric = 0; metric < METRIC_NAMES.length; metric++) {
            addBoundedPart(METRIC_NAMES[metric], metric, 0, 4096);
        }
    }

    RecordState encode(OptionLayout value) {
        RecordState state = new RecordState();
        int[] metrics = state.ints;
        metrics[0] = value.sideMargin();
        metrics[1] = value.endMargin();
        metrics[2] = value.textInset();
        metrics[3] = value.textTop();
        metrics[4] = value.textBottom();
        metrics[5] = value.minimumHeight();
        metrics[6] = value.lineSlot();
        metrics[7] = value.cornerRadius();
        metrics[8] = value.edgeThickness();
        metrics[9] = value.markWidth();
        metrics[10] = value.markHeight();
        metrics[11] = value.markRadius();
        metrics[12] = value.markGap();
        return state;
    }

    OptionLayout decode(RecordState state) {
        int[] metrics = state.ints;
        return new OptionLayout(metrics[0], metrics[1], metrics[2], metrics[3], metrics[4],
                metrics[5], metrics[6], metrics[7], metrics[8], metrics[9], metrics[10],
                metrics[11], metrics[12]);
    }

    /**
     * Untyped bridge to decode.
     */
    Object decodeValue(RecordState state) {
        return decode(state);
    }

    /**
     * The cast throws ClassCastException for anything that is not an OptionLayout.
     */
    RecordState encodeValue(Object value) {
        return encode((OptionLayout) value);
    }
}
