/*
 * Maps the four stroke colours of a ControlStrokeAppearance (subtle, strong, strong-disabled and
 * divider) to objects slots 0 to 3 of a RecordState and back. The constructor names, toState and
 * the ControlStrokeAppearance constructor call in fromState all use this same slot order.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlStrokeAppearance;

final class SeparatorColorCodec extends RecordSchema {
    SeparatorColorCodec() {
        addColorPart("subtle", 0);
        addColorPart("strong", 1);
        addColorPart("strong-disabled", 2);
        addColorPart("divider", 3);
    }

    RecordState toState(ControlStrokeAppearance appearance) {
        RecordState state = new RecordState();
        state.objects[0] = appearance.subtle();
        state.objects[1] = appearance.strong();
        state.objects[2] = appearance.strongDisabled();
        state.objects[3] = appearance.divider();
        return state;
    }

    ControlStrokeAppearance fromState(RecordState state) {
        return new ControlStrokeAppearance(
                state.objects[0], state.objects[1], state.objects[2], state.objects[3]);
    }

    @Override
    Object decode(RecordState state) {
        return fromState(state);
    }

    @Override
    RecordState encode(Object value) {
        return toState((ControlStrokeAppearance) value);
    }
}
