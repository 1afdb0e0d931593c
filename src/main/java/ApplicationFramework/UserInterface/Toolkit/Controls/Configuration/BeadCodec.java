/*
 * Converts a BeadStyle to and from a RecordState through three gradient tokens. The constructor
 * ties each key to a tokens index, and pack and unpack must use the same indexes, 0 to 2, in the
 * same order.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BeadStyle;

final class BeadCodec extends RecordSchema {

    BeadCodec() {
        addRangePart("bead-gradient", 0);
        addRangePart("hovered-bead-gradient", 1);
        addRangePart("sheen-gradient", 2);
    }

    @Override
    Object decode(RecordState record) {
        return unpack(record);
    }

    @Override
    RecordState encode(Object ambient) {
        return pack((BeadStyle) ambient);
    }

    RecordState pack(BeadStyle style) {
        var record = new RecordState();
        record.tokens[0] = style.beadGradient();
        record.tokens[1] = style.hoveredBeadGradient();
        record.tokens[2] = style.sheenGradient();
        return record;
    }

    BeadStyle unpack(RecordState record) {
        final var beadGradient = record.tokens[0];
        final var hoveredBeadGradient = record.tokens[1];
        final var sheenGradient = record.tokens[2];
        return new BeadStyle(beadGradient, hoveredBeadGradient, sheenGradient);
    }

}
