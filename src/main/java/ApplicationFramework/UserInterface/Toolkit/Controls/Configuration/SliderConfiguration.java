/*
 * Converts a slider Gradient to and from a RecordState. The run's base and sheen gradients occupy
 * tokens 0 and 1, and the thumb's fill, shadow base and sheen colors occupy objects 0 to 2. The
 * constructor registers each part name under the slot index that toValues writes and toTheme
 * reads.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Gradient;

final class SliderConfiguration extends RecordSchema {

    SliderConfiguration() {
        addRangePart("run-base-gradient", 0);
        addRangePart("run-sheen-gradient", 1);
        addColorPart("thumb-fill", 0);
        addColorPart("thumb-shadow-base", 1);
        addColorPart("thumb-sheen", 2);
    }

    RecordState toValues(Gradient gradient) {
        RecordState state = new RecordState();
        state.tokens[0] = gradient.runBaseGradient();
        state.tokens[1] = gradient.runSheenGradient();
        state.objects[0] = gradient.thumbFill();
        state.objects[1] = gradient.thumbShadowBase();
        state.objects[2] = gradient.thumbSheen();
        return state;
    }

    Gradient toTheme(RecordState state) {
        ArgbColor[] objects = state.objects;
        ColorPair[] tokens = state.tokens;
        // Gradient takes the two token pairs first and then the three thumb colors, in slot order.
        return new Gradient(tokens[0], tokens[1], objects[0], objects[1], objects[2]);
    }

    @Override
    Object decode(RecordState state) {
        return toTheme(state);
    }

    @Override
    RecordState encode(Object value) {
        return toValues((Gradient) value);
    }
}
