/*
 * Maps the fourteen colours of a BorderTheme to and from a RecordState's objects array, one slot
 * each. The constructor names slots 0 to 13, and toState copies each accessor into its slot.
 * fromState passes the slots back to the BorderTheme constructor in index order. A renamed, added
 * or reordered colour therefore has to change in all three places at once.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderTheme;

final class ButtonColorCodec extends RecordSchema {
    /**
     * These slot numbers are what toState writes and fromState reads; for example "focused-input"
     * is slot 4 and comes from focusedInput().
     */
    ButtonColorCodec() {
        addColorPart("rest", 0);
        addColorPart("hover", 1);
        addColorPart("pressed", 2);
        addColorPart("disabled", 3);
        addColorPart("focused-input", 4);
        addColorPart("subtle-hover", 5);
        addColorPart("subtle-pressed", 6);
        addColorPart("alternate-rest", 7);
        addColorPart("alternate-hover", 8);
        addColorPart("alternate-pressed", 9);
        addColorPart("alternate-disabled", 10);
        addColorPart("strong", 11);
        addColorPart("strong-disabled", 12);
        addColorPart("solid", 13);
    }

    RecordState toState(BorderTheme theme) {
        RecordState state = new RecordState();
        state.objects[0] = theme.rest();
        state.objects[1] = theme.hover();
        state.objects[2] = theme.pressed();
        state.objects[3] = theme.disabled();
        state.objects[4] = theme.focusedInput();
        state.objects[5] = theme.subtleHover();
        state.objects[6] = theme.subtlePressed();
        state.objects[7] = theme.alternateRest();
        state.objects[8] = theme.alternateHover();
        state.objects[9] = theme.alternatePressed();
        state.objects[10] = theme.alternateDisabled();
        state.objects[11] = theme.strong();
        state.objects[12] = theme.strongDisabled();
        state.objects[13] = theme.solid();
        return state;
    }

    BorderTheme fromState(RecordState state) {
        // Arguments go in slot order 0 to 13, which has to match the BorderTheme constructor's
        // parameter order.
        return new BorderTheme(
                state.objects[0],
                state.objects[1],
                state.objects[2],
                state.objects[3],
                state.objects[4],
                state.objects[5],
                state.objects[6],
                state.objects[7],
                state.objects[8],
                state.objects[9],
                state.objects[10],
                state.objects[11],
                state.objects[12],
                state.objects[13]);
    }

    @Override
    Object decode(RecordState state) {
        return fromState(state);
    }

    @Override
    RecordState encode(Object value) {
        // The cast throws ClassCastException when the value is not a BorderTheme.
        return toState((BorderTheme) value);
    }
}
