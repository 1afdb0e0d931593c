/*
 * Converts an AccentShadeAppearance to and from a RecordState, keeping its seven shades from
 * lightest to darkest in object slots 0 through 6. The constructor names each slot, encode copies
 * the accessors into a new state, and decode hands the slots to the constructor in the same order.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentShadeAppearance;

final class ShadeCodec extends RecordSchema<AccentShadeAppearance> {
    /**
     * Each name's index must match the slot that encode writes and decode reads for that shade.
     */
    ShadeCodec() {
        addColorPart("lightest", 0);
        addColorPart("lighter", 1);
        addColorPart("light", 2);
        addColorPart("base", 3);
        addColorPart("dark", 4);
        addColorPart("darker", 5);
        addColorPart("darkest", 6);
    }

    @Override
    RecordState encode(AccentShadeAppearance v) {
        RecordState rs = new RecordState();
        rs.objects[0] = v.lightest();
        rs.objects[1] = v.lighter();
        rs.objects[2] = v.light();
        rs.objects[3] = v.base();
        rs.objects[4] = v.dark();
        rs.objects[5] = v.darker();
        rs.objects[6] = v.darkest();
        return rs;
    }

    @Override
    AccentShadeAppearance decode(RecordState rs) {
        // Argument order must match the constructor's lightest-to-darkest order; swapping two
        // slots here would swap those shades after a round trip.
        return new AccentShadeAppearance(rs.objects[0], rs.objects[1],
                rs.objects[2], rs.objects[3],
                rs.objects[4], rs.objects[5],
                rs.objects[6]);
    }
}
