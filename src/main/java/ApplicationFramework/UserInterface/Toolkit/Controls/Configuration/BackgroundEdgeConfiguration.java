/*
 * Converts a BaseColors theme value to and from a RecordState, with its two gradient pairs in
 * tokens 0 and 1 and its two edge colors in objects 0 and 1. encode and decode delegate to
 * toValues and toTheme. Each index registered in the constructor is the slot those two methods
 * write and read.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BaseColors;

final class BackgroundEdgeConfiguration extends RecordSchema {

    BackgroundEdgeConfiguration() {
        addRangePart("background-gradient", 0);
        addColorPart("top-edge", 0);
        addColorPart("second-top-edge", 1);
        addRangePart("bottom-shade-gradient", 1);
    }

    RecordState toValues(BaseColors colors) {
        RecordState state = new RecordState();
        state.tokens[0] = colors.backgroundGradient();
        state.objects[0] = colors.topEdge();
        state.objects[1] = colors.secondTopEdge();
        state.tokens[1] = colors.bottomShadeGradient();
        return state;
    }

    BaseColors toTheme(RecordState state) {
        // The argument order is token 0, object 0, object 1, token 1, which mirrors the writes in
        // toValues.
        return new BaseColors(state.tokens[0], state.objects[0], state.objects[1], state.tokens[1]);
    }

    @Override
    Object decode(RecordState state) {
        return toTheme(state);
    }

    @Override
    RecordState encode(Object value) {
        return toValues((BaseColors) value);
    }
}
