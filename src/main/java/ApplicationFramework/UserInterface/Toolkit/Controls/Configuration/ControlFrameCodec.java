/*
 * Stores the nine edge colours of an AccentPalette in objects slots 0 to 8 of a RecordState and
 * rebuilds the palette from them. The colours form three groups (control, accent and field), each
 * with top, side and bottom. The slot is group*3 plus the edge position, so accent-side is 1*3+1 =
 * 4. The constructor names, the writes in toState and the argument order in fromState must all
 * change together.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentPalette;

final class ControlFrameCodec extends RecordSchema {
    ControlFrameCodec() {
        addColorPart("control-top", 0);
        addColorPart("control-side", 1);
        addColorPart("control-bottom", 2);
        addColorPart("accent-top", 3);
        addColorPart("accent-side", 4);
        addColorPart("accent-bottom", 5);
        addColorPart("field-top", 6);
        addColorPart("field-side", 7);
        addColorPart("field-bottom", 8);
    }

    RecordState toState(AccentPalette palette) {
        RecordState state = new RecordState();
        state.objects[0] = palette.controlTop();
        state.objects[1] = palette.controlSide();
        state.objects[2] = palette.controlBottom();
        state.objects[3] = palette.accentTop();
        state.objects[4] = palette.accentSide();
        state.objects[5] = palette.accentBottom();
        state.objects[6] = palette.fieldTop();
        state.objects[7] = palette.fieldSide();
        state.objects[8] = palette.fieldBottom();
        return state;
    }

    AccentPalette fromState(RecordState state) {
        // Arguments follow slot order, which matches the AccentPalette constructor's parameter
        // order.
        return new AccentPalette(
                state.objects[0],
                state.objects[1],
                state.objects[2],
                state.objects[3],
                state.objects[4],
                state.objects[5],
                state.objects[6],
                state.objects[7],
                state.objects[8]);
    }

    @Override
    Object decode(RecordState state) {
        return fromState(state);
    }

    @Override
    RecordState encode(Object value) {
        return toState((AccentPalette) value);
    }
}
