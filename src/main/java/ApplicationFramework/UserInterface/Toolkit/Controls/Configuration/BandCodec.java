/*
 * Maps a BandStyle to and from a RecordState. The constructor registers one bounded integer key
 * and two gradient keys, each with a slot index. pack copies the style's three values into those
 * slots, and unpack rebuilds the style from them.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BandStyle;

final class BandCodec extends RecordSchema {

    BandCodec() {
        // Alpha is bounded to 0 through 255 and kept at ints[0], the same index pack and unpack
        // use.
        addBoundedPart("band-alpha", 0, 0, 255);
        addRangePart("sheen-gradient", 0);
        addRangePart("shade-gradient", 1);
    }

    @Override
    Object decode(RecordState record) {
        return unpack(record);
    }

    @Override
    RecordState encode(Object style) {
        return pack((BandStyle) style);
    }

    RecordState pack(BandStyle ambient) {
        var record = new RecordState();
        record.ints[0] = ambient.bandAlpha();
        record.tokens[0] = ambient.sheenGradient();
        record.tokens[1] = ambient.shadeGradient();
        return record;
    }

    BandStyle unpack(RecordState record) {
        final var bandAlpha = record.ints[0];
        final var sheenGradient = record.tokens[0];
        final var shadeGradient = record.tokens[1];
        return new BandStyle(bandAlpha, sheenGradient, shadeGradient);
    }

}
