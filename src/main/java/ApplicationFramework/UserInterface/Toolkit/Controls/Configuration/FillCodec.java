/*
 * Maps a FillStyle's two gradients to and from tokens 0 and 1 of a RecordState.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FillStyle;

final class FillCodec extends RecordSchema {

    FillCodec() {
        // Each key's index here is the tokens slot that pack writes and unpack reads, so changing
        // only one side would swap the base and sheen gradients.
        addRangePart("fill-base-gradient", 0);
        addRangePart("fill-sheen-gradient", 1);
    }

    @Override
    Object decode(RecordState record) {
        return unpack(record);
    }

    @Override
    RecordState encode(Object style) {
        return pack((FillStyle) style);
    }

    RecordState pack(FillStyle ambient) {
        var record = new RecordState();
        record.tokens[0] = ambient.fillBaseGradient();
        record.tokens[1] = ambient.fillSheenGradient();
        return record;
    }

    FillStyle unpack(RecordState record) {
        final var fillBaseGradient = record.tokens[0];
        final var fillSheenGradient = record.tokens[1];
        return new FillStyle(fillBaseGradient, fillSheenGradient);
    }

}
