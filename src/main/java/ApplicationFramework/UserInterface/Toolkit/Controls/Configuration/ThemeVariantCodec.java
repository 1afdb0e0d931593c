/*
 * Converts an AuroraAppearance to a RecordState holding one dark-theme flag and three bloom
 * colours, and rebuilds it in the constructor order flag, high, mid, low.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AuroraAppearance;

final class ThemeVariantCodec extends RecordSchema {
    ThemeVariantCodec() {
        // Flags and colours are indexed in separate arrays, so the dark-theme flag and bloom-high
        // can both use index 0.
        addBooleanPart("dark-theme", 0);
        addColorPart("bloom-high", 0);
        addColorPart("bloom-mid", 1);
        addColorPart("bloom-low", 2);
    }

    RecordState toState(AuroraAppearance appearance) {
        RecordState state = new RecordState();
        state.flags[0] = appearance.darkTheme();
        state.objects[0] = appearance.bloomHigh();
        state.objects[1] = appearance.bloomMid();
        state.objects[2] = appearance.bloomLow();
        return state;
    }

    AuroraAppearance fromState(RecordState state) {
        return new AuroraAppearance(state.flags[0], state.objects[0], state.objects[1], state.objects[2]);
    }

    @Override
    Object decode(RecordState state) {
        return fromState(state);
    }

    @Override
    RecordState encode(Object value) {
        return toState((AuroraAppearance) value);
    }
}
