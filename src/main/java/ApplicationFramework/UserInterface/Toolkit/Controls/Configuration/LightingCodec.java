/*
 * Converts an Atmosphere to and from a RecordState: the light list goes into the effects list,
 * timing into longs[0], and mode and strength percent into ints[0] and ints[1].
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Atmosphere;
import java.util.List;

final class LightingCodec extends RecordSchema<Atmosphere> {
    LightingCodec() {
        addPart(new TimingConfig());
        // The strength percent is kept in ints[1], the slot encode writes, and is registered with
        // the bounds 0 and 100.
        addBoundedPart("data-strength-percent", 1, 0, 100);
        // Adds three glow parts named light-1 to light-3 for positions 0 to 2.
        for (int i = 0; i < 3; i++) {
            addPart(new RadialGlowCodec("light-" + (i + 1), i));
        }
    }

    @Override
    RecordState encode(Atmosphere v) {
        RecordState rs = new RecordState();
        List lights = v.lights();
        rs.effects.addAll(lights);
        rs.longs[0] = v.timing();
        rs.ints[0] = v.mode();
        rs.ints[1] = v.strengthPercent();
        return rs;
    }

    @Override
    Atmosphere decode(RecordState rs) {
        // List.copyOf gives the decoded Atmosphere an unmodifiable list that is separate from the
        // state's effects list, and it throws NullPointerException if any entry is null.
        List lights = List.copyOf(rs.effects);
        return new Atmosphere(
                lights,
                rs.longs[0],
                rs.ints[0],
                rs.ints[1]);
    }
}
