/*
 * Converts an AccentFillAppearance to and from a RecordState by storing its thirteen colours in
 * object slots 0 through 12. The constructor registers one named colour part per slot. encode
 * copies the accessors into a fresh RecordState, and decode passes the slots back to the
 * AccentFillAppearance constructor in the same order, so a round trip restores each colour to its
 * own field.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;

/**
 * Maps each AccentFillAppearance colour to a fixed slot of the record state.
 */
final class ControlStateCodec extends RecordSchema<AccentFillAppearance> {
    /**
     * The index given with each name must be the slot that encode writes and decode reads for that
     * colour; registering hover at 2, for example, would pair that name with the pressed colour.
     */
    ControlStateCodec() {
        addColorPart("rest", 0);
        addColorPart("hover", 1);
        addColorPart("pressed", 2);
        addColorPart("disabled", 3);
        addColorPart("ink", 4);
        addColorPart("pressed-ink", 5);
        addColorPart("disabled-ink", 6);
        addColorPart("text", 7);
        addColorPart("hover-text", 8);
        addColorPart("pressed-text", 9);
        addColorPart("disabled-text", 10);
        addColorPart("selection-ground", 11);
        addColorPart("selection-ink", 12);
    }

    @Override
    RecordState encode(AccentFillAppearance v) {
        RecordState rs = new RecordState();
        rs.objects[0] = v.rest();
        rs.objects[1] = v.hover();
        rs.objects[2] = v.pressed();
        rs.objects[3] = v.disabled();
        rs.objects[4] = v.ink();
        rs.objects[5] = v.pressedInk();
        rs.objects[6] = v.disabledInk();
        rs.objects[7] = v.text();
        rs.objects[8] = v.hoverText();
        rs.objects[9] = v.pressedText();
        rs.objects[10] = v.disabledText();
        rs.objects[11] = v.selectionGround();
        rs.objects[12] = v.selectionInk();
        return rs;
    }

    @Override
    AccentFillAppearance decode(RecordState rs) {
        // Arguments follow slot order 0 to 12, which must match the constructor's parameter order;
        // swapping two slots here would swap those colours after a round trip.
        return new AccentFillAppearance(rs.objects[0], rs.objects[1], rs.objects[2], rs.objects[3],
                rs.objects[4], rs.objects[5], rs.objects[6],
                rs.objects[7], rs.objects[8], rs.objects[9], rs.objects[10], rs.objects[11], rs.objects[12]);
    }
}
