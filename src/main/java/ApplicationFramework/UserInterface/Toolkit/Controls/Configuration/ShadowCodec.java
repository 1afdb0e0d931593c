/*
 * Maps ChipColors to and from a RecordState. The two blend values go to floats 0 and 1, and the
 * two alpha values go to ints 0 and 1.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ChipColors;

final class ShadowCodec extends RecordSchema {

    ShadowCodec() {
        addFloatPart("light-shadow-blend", 0);
        addFloatPart("dark-shadow-blend", 1);
        // Indexes 0 and 1 can be reused because ints and floats are separate arrays; the alpha
        // keys are bounded to 0 through 255.
        addBoundedPart("light-shadow-alpha", 0, 0, 255);
        addBoundedPart("dark-shadow-alpha", 1, 0, 255);
    }

    @Override
    Object decode(RecordState record) {
        return unpack(record);
    }

    @Override
    RecordState encode(Object style) {
        return pack((ChipColors) style);
    }

    RecordState pack(ChipColors ambient) {
        var record = new RecordState();
        record.floats[0] = ambient.lightShadowBlend();
        record.floats[1] = ambient.darkShadowBlend();
        // Light comes before dark in both arrays, matching the key order and the ChipColors
        // constructor.
        record.ints[0] = ambient.lightShadowAlpha();
        record.ints[1] = ambient.darkShadowAlpha();
        return record;
    }

    ChipColors unpack(RecordState record) {
        final var lightShadowBlend = record.floats[0];
        final var darkShadowBlend = record.floats[1];
        final var lightShadowAlpha = record.ints[0];
        final var darkShadowAlpha = record.ints[1];
        return new ChipColors(lightShadowBlend, darkShadowBlend, lightShadowAlpha, darkShadowAlpha);
    }

}
