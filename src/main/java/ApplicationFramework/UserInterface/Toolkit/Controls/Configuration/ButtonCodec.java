/*
 * Maps a StyleSet to and from the objects array of a RecordState; a StyleSet is six per-state
 * color groups plus two single colors. The constructor builds a key such as "lit.edge" for every
 * state and part, and gives it the slot state index times part count plus part index. packState
 * and unpackState use the same arithmetic, so key names, stored colors and BorderSide fields line
 * up only while all three stay in step.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderSide;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.StyleSet;

final class ButtonCodec extends RecordSchema {

    private static final String[] states = {"rest", "lit", "pressed", "open", "running", "disabled"};

    private static final String[] partNames = {"ground", "edge", "caption", "shortcut", "branch", "mark", "ring"};

    /**
     * Six states times seven parts gives 42 slots, 0 to 41, so the two extra colors take 42 and
     * 43.
     */
    private static final int slotCount = ButtonCodec.states.length*ButtonCodec.partNames.length;

    ButtonCodec() {
        for (int i = 0; i < states.length; i ++ ) {
            var prefix = states[i]+".";
            // For example, "pressed.caption" has state 2 and part 2, which gives block start 14
            // and slot 16; packState also writes the caption at 16.
            var slot = i*partNames.length;
            for (int w = 0; w < partNames.length; w ++ ) {
                var path = prefix+partNames[w];
                addColorPart(path, slot+w);
            }
        }
        addColorPart("separator", slotCount);
        addColorPart("plate", slotCount+1);
    }

    @Override
    Object decode(RecordState record) {
        return unpack(record);
    }

    @Override
    RecordState encode(Object style) {
        return pack((StyleSet) style);
    }

    RecordState pack(StyleSet ambient) {
        var record = new RecordState();
        // The state indexes 0 to 5 passed here must follow the order of the states array that
        // named the keys.
        packState(record, 0, ambient.rest());
        packState(record, 1, ambient.lit());
        packState(record, 2, ambient.pressed());
        packState(record, 3, ambient.open());
        packState(record, 4, ambient.running());
        packState(record, 5, ambient.disabled());
        // These two go after every state block, so they never overlap a per-state slot.
        record.objects[slotCount] = ambient.separator();
        record.objects[slotCount+1] = ambient.plate();
        return record;
    }

    StyleSet unpack(RecordState record) {
        final var rest = unpackState(record, 0);
        final var lit = unpackState(record, 1);
        final var pressed = unpackState(record, 2);
        final var open = unpackState(record, 3);
        final var running = unpackState(record, 4);
        final var disabled = unpackState(record, 5);
        final var separator = record.objects[slotCount];
        final var plate = record.objects[slotCount+1];
        return new StyleSet(rest, lit, pressed, open, running, disabled, separator, plate);
    }

    /**
     * The offsets here must follow the order of partNames, or keys and stored colors drift apart.
     */
    private static void packState(RecordState record, int index, BorderSide buttons) {
        var slot = index*partNames.length;
        var colors = record.objects;
        colors[slot] = buttons.ground();
        colors[slot+1] = buttons.edge();
        colors[slot+2] = buttons.caption();
        colors[slot+3] = buttons.shortcut();
        colors[slot+4] = buttons.branch();
        colors[slot+5] = buttons.mark();
        colors[slot+6] = buttons.ring();
    }

    /**
     * Reads the seven colors of one block back in partNames order, which must also be the
     * BorderSide constructor's argument order.
     */
    private static BorderSide unpackState(RecordState record, int index) {
        final var slot = index*partNames.length;
        final var colors = record.objects;
        return new BorderSide(colors[slot], colors[slot+1], colors[slot+2], colors[slot+3], colors[slot+4], colors[slot+5], colors[slot+6]);
    }

}
