/*
 * Converts an AccentPair, seven plain colors for cards, popups, a layer and smoke, to and from
 * seven consecutive object slots of a RecordState.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentPair;

final class SurfaceColorConfiguration extends RecordSchema {

    SurfaceColorConfiguration() {
        addColorPart("card", 0);
        addColorPart("card-secondary", 1);
        addColorPart("card-edge", 2);
        addColorPart("popup", 3);
        addColorPart("popup-edge", 4);
        addColorPart("layer", 5);
        addColorPart("smoke", 6);
    }

    RecordState toValues(AccentPair pair) {
        RecordState state = new RecordState();
        // Each slot written here matches the index registered for the same name in the
        // constructor. For example, "popup-edge" is registered at 4, and popupEdge() is written to
        // objects[4].
        state.objects[0] = pair.card();
        state.objects[1] = pair.cardSecondary();
        state.objects[2] = pair.cardEdge();
        state.objects[3] = pair.popup();
        state.objects[4] = pair.popupEdge();
        state.objects[5] = pair.layer();
        state.objects[6] = pair.smoke();
        return state;
    }

    AccentPair toTheme(RecordState state) {
        // Passes slots 0 to 6 in order, the same order in which toValues filled them.
        return new AccentPair(state.objects[0], state.objects[1], state.objects[2],
                state.objects[3], state.objects[4], state.objects[5], state.objects[6]);
    }

    @Override
    Object decode(RecordState state) {
        return toTheme(state);
    }

    @Override
    RecordState encode(Object value) {
        return toValues((AccentPair) value);
    }
}
