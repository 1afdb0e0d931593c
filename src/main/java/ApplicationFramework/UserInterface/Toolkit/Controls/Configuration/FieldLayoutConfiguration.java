/*
 * Converts a FieldLayout to and from a RecordState holding two integers: the normal edge thickness
 * in ints[0] and the focused edge thickness in ints[1]. Both parts are registered with a lower
 * bound of 0 and an upper bound of Integer.MAX_VALUE.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FieldLayout;

final class FieldLayoutConfiguration extends RecordSchema {

    FieldLayoutConfiguration() {
        addBoundedPart("edge-thickness", 0, 0, Integer.MAX_VALUE);
        addBoundedPart("focused-edge-thickness", 1, 0, Integer.MAX_VALUE);
    }

    RecordState toValues(FieldLayout layout) {
        RecordState state = new RecordState();
        int[] values = state.ints;
        values[0] = layout.edgeThickness();
        values[1] = layout.focusedEdgeThickness();
        return state;
    }

    FieldLayout toTheme(RecordState state) {
        int[] values = state.ints;
        return new FieldLayout(values[0], values[1]);
    }

    @Override
    Object decode(RecordState state) {
        return toTheme(state);
    }

    @Override
    RecordState encode(Object value) {
        return toValues((FieldLayout) value);
    }
}
