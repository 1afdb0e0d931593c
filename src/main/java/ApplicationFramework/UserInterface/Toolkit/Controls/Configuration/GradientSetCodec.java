/*
 * Moves the five ColorPair gradients of a Brush to and from a RecordState's tokens array, one
 * range part per slot from 0 to 4. toState and fromState use the same index for each gradient, and
 * the Brush constructor receives them in slot order. The names registered in the constructor must
 * therefore keep those positions.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Brush;

final class GradientSetCodec extends RecordSchema {
    GradientSetCodec() {
        addRangePart("unchecked-well-gradient", 0);
        addRangePart("checked-face-gradient", 1);
        addRangePart("checked-sheen-gradient", 2);
        addRangePart("idle-rim-gradient", 3);
        addRangePart("accent-rim-gradient", 4);
    }

    RecordState toState(Brush brush) {
        RecordState state = new RecordState();
        state.tokens[0] = brush.uncheckedWellGradient();
        state.tokens[1] = brush.checkedFaceGradient();
        state.tokens[2] = brush.checkedSheenGradient();
        state.tokens[3] = brush.idleRimGradient();
        state.tokens[4] = brush.accentRimGradient();
        return state;
    }

    Brush fromState(RecordState state) {
        ColorPair[] tokens = state.tokens;
        return new Brush(tokens[0], tokens[1], tokens[2], tokens[3], tokens[4]);
    }

    @Override
    Object decode(RecordState state) {
        return fromState(state);
    }

    @Override
    RecordState encode(Object value) {
        return toState((Brush) value);
    }
}
