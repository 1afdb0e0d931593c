/*
 * Converts a BodyStyle to and from a RecordState, with its body gradient pair in tokens[0] and its
 * lit edge color in objects[0]. The indices given to addRangePart and addColorPart are the same
 * slots that toValues writes and toTheme reads.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BodyStyle;

final class LitEdgeConfiguration extends RecordSchema {

    LitEdgeConfiguration() {
        addRangePart("body-gradient", 0);
        addColorPart("lit-edge", 0);
    }

    RecordState toValues(BodyStyle style) {
        RecordState state = new RecordState();
        state.tokens[0] = style.bodyGradient();
        state.objects[0] = style.litEdge();
        return state;
    }

    BodyStyle toTheme(RecordState state) {
        return new BodyStyle(state.tokens[0], state.objects[0]);
    }

    @Override
    Object decode(RecordState state) {
        return toTheme(state);
    }

    @Override
    RecordState encode(Object value) {
        return toValues((BodyStyle) value);
    }
}
