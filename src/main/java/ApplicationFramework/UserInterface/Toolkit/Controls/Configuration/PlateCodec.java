package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.IconStyle;

/**
 * Int and range parts are counted separately, so both fields use index 0: plate-film in objects
 * and sheen-gradient in tokens.
 */
final class PlateCodec extends RecordSchema {

    PlateCodec() {
        addColorPart("plate-film", 0);
        addRangePart("sheen-gradient", 0);
    }

    @Override
    Object decode(RecordState record) {
        return unpack(record);
    }

    @Override
    RecordState encode(Object style) {
        return pack((IconStyle) style);
    }

    RecordState pack(IconStyle ambient) {
        var record = new RecordState();
        record.objects[0] = ambient.plateFilm();
        record.tokens[0] = ambient.sheenGradient();
        return record;
    }

    IconStyle unpack(RecordState record) {
        final var plateFilm = record.objects[0];
        final var sheenGradient = record.tokens[0];
        return new IconStyle(plateFilm, sheenGradient);
    }

}
