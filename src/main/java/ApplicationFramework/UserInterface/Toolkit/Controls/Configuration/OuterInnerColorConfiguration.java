/*
 * Splits a ColorPair into two color slots, outer in objects[0] and inner in objects[1], and
 * rebuilds it in that order. encode casts its argument to ColorPair, so a value of any other type
 * fails with ClassCastException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

final class OuterInnerColorConfiguration extends RecordSchema {

    OuterInnerColorConfiguration() {
        addColorPart("outer", 0);
        addColorPart("inner", 1);
    }

    RecordState toValues(ColorPair pair) {
        RecordState state = new RecordState();
        state.objects[0] = pair.outer();
        state.objects[1] = pair.inner();
        return state;
    }

    ColorPair toTheme(RecordState state) {
        return new ColorPair(state.objects[0], state.objects[1]);
    }

    @Override
    Object decode(RecordState state) {
        return toTheme(state);
    }

    @Override
    RecordState encode(Object value) {
        return toValues((ColorPair) value);
    }
}
