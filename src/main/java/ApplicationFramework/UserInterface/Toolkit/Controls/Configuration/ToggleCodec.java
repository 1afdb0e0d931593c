/*
 * Maps a ButtonTheme to and from a RecordState. Two blocks of ten colors, one for the enabled side
 * and one for the disabled side, fill objects 0 to 19. The fade flag and the disabled opacity each
 * take slot 0 of their own arrays. Key names, packState and unpackState all use side index times
 * part count plus part index.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonTheme;

final class ToggleCodec extends RecordSchema {

    private static final String[] partNames = {"track", "track-edge", "run", "run-edge", "paused-run", "paused-run-edge", "failed-run", "failed-run-edge", "busy-ground", "busy-mark"};

    private static final String[] sides = {"enabled", "disabled"};

    ToggleCodec() {
        for (int i = 0; i < sides.length; i ++ ) {
            var prefix = sides[i]+".";
            // For example, "disabled.run-edge" has side 1 and part 3, so its slot is 13, where
            // packState writes runEdge for index 1.
            var slot = i*partNames.length;
            for (int w = 0; w < partNames.length; w ++ ) {
                var path = prefix+partNames[w];
                addColorPart(path, slot+w);
            }
        }
        // These share index 0 with the first color without clashing, since flags, floats and
        // objects are separate arrays.
        addBooleanPart("fades-when-disabled", 0);
        addFloatPart("disabled-opacity", 0);
    }

    @Override
    Object decode(RecordState record) {
        return unpack(record);
    }

    @Override
    RecordState encode(Object style) {
        return pack((ButtonTheme) style);
    }

    RecordState pack(ButtonTheme ambient) {
        var record = new RecordState();
        // Side indexes 0 and 1 must match the order of sides used when naming the keys.
        packState(record, 0, ambient.enabled());
        packState(record, 1, ambient.disabled());
        record.flags[0] = ambient.fadesWhenDisabled();
        record.floats[0] = ambient.disabledOpacity();
        return record;
    }

    ButtonTheme unpack(RecordState record) {
        final var enabled = unpackState(record, 0);
        final var disabled = unpackState(record, 1);
        final var fadesWhenDisabled = record.flags[0];
        final var disabledOpacity = record.floats[0];
        return new ButtonTheme(enabled, disabled, fadesWhenDisabled, disabledOpacity);
    }

    private static void packState(RecordState record, int index, ButtonStateColors buttons) {
        var slot = index*partNames.length;
        var colors = record.objects;
        colors[slot] = buttons.track();
        colors[slot+1] = buttons.trackEdge();
        colors[slot+2] = buttons.run();
        colors[slot+3] = buttons.runEdge();
        colors[slot+4] = buttons.pausedRun();
        colors[slot+5] = buttons.pausedRunEdge();
        colors[slot+6] = buttons.failedRun();
        colors[slot+7] = buttons.failedRunEdge();
        colors[slot+8] = buttons.busyGround();
        colors[slot+9] = buttons.busyMark();
    }

    /**
     * Reads the ten colors of one block in partNames order, which must equal the ButtonStateColors
     * constructor's argument order.
     */
    private static ButtonStateColors unpackState(RecordState record, int index) {
        final var slot = index*partNames.length;
        final var colors = record.objects;
        return new ButtonStateColors(colors[slot], colors[slot+1], colors[slot+2], colors[slot+3], colors[slot+4], colors[slot+5], colors[slot+6], colors[slot+7], colors[slot+8], colors[slot+9]);
    }

}
