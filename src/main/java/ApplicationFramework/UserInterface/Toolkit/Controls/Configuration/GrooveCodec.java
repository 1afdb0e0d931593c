/*
 * Maps a GrooveStyle to and from a RecordState that holds its single color in objects[0], the slot
 * the constructor gives the "groove-base" key.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.GrooveStyle;

final class GrooveCodec extends RecordSchema {

    GrooveCodec() {
        addColorPart("groove-base", 0);
    }

    @Override
    Object decode(RecordState record) {
        return unpack(record);
    }

    @Override
    RecordState encode(Object style) {
        // A value that is not a GrooveStyle fails here with ClassCastException.
        return pack((GrooveStyle) style);
    }

    RecordState pack(GrooveStyle ambient) {
        var record = new RecordState();
        record.objects[0] = ambient.grooveBase();
        return record;
    }

    GrooveStyle unpack(RecordState record) {
        final var grooveBase = record.objects[0];
        return new GrooveStyle(grooveBase);
    }

}
