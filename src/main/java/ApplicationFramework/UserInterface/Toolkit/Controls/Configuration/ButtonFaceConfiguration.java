/*
 * Converts a Border theme value to and from a RecordState. The neutral and accent faces each take
 * four consecutive token slots and one object slot. The disabled gradient then sits in token 8 and
 * its hairline edge in object 2, so nine tokens and three objects are used. defineFace, writeFace
 * and readFace all share the same tokenStart and edgeSlot offsets, so the registered part names,
 * the encoding and the decoding agree only while the same offsets are passed to all three.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AppearanceVariant;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;

final class ButtonFaceConfiguration extends RecordSchema {

    ButtonFaceConfiguration() {
        defineFace("neutral-face", 0, 0);
        defineFace("accent-face", 4, 1);
        addRangePart("disabled-base-gradient", 8);
        addColorPart("disabled-hairline-edge", 2);
    }

    /**
     * Registers a face's four gradients at tokenStart through tokenStart + 3 and its hairline edge
     * at edgeSlot, each name prefixed with the face. For the accent face, tokenStart 4 gives
     * tokens 4 to 7, and edgeSlot 1 gives object 1.
     */
    private void defineFace(String prefix, int tokenStart, int edgeSlot) {
        addRangePart(prefix + ".base-gradient", tokenStart);
        addRangePart(prefix + ".pressed-gradient", tokenStart + 1);
        addRangePart(prefix + ".sheen-gradient", tokenStart + 2);
        addColorPart(prefix + ".hairline-edge", edgeSlot);
        addRangePart(prefix + ".rim-gradient", tokenStart + 3);
    }

    RecordState toValues(Border border) {
        RecordState state = new RecordState();
        writeFace(state, border.neutralFace(), 0, 0);
        writeFace(state, border.accentFace(), 4, 1);
        state.tokens[8] = border.disabledBaseGradient();
        state.objects[2] = border.disabledHairlineEdge();
        return state;
    }

    private static void writeFace(RecordState state, AppearanceVariant face, int tokenStart,
            int edgeSlot) {
        state.tokens[tokenStart] = face.baseGradient();
        state.tokens[tokenStart + 1] = face.pressedGradient();
        state.tokens[tokenStart + 2] = face.sheenGradient();
        state.objects[edgeSlot] = face.hairlineEdge();
        state.tokens[tokenStart + 3] = face.rimGradient();
    }

    Border toTheme(RecordState state) {
        AppearanceVariant neutral = readFace(state, 0, 0);
        AppearanceVariant accent = readFace(state, 4, 1);
        return new Border(neutral, accent, state.tokens[8], state.objects[2]);
    }

    /**
     * AppearanceVariant takes base, pressed, sheen, edge, rim, which is not the slot order: rim is
     * token + 3, and the edge comes from objects rather than tokens.
     */
    private static AppearanceVariant readFace(RecordState state, int tokenStart, int edgeSlot) {
        ColorPair[] tokens = state.tokens;
        ColorPair base = tokens[tokenStart];
        ColorPair pressed = tokens[tokenStart + 1];
        ColorPair sheen = tokens[tokenStart + 2];
        ColorPair rim = tokens[tokenStart + 3];
        return new AppearanceVariant(base, pressed, sheen, state.objects[edgeSlot], rim);
    }

    @Override
    Object decode(RecordState state) {
        return toTheme(state);
    }

    @Override
    RecordState encode(Object value) {
        return toValues((Border) value);
    }
}
