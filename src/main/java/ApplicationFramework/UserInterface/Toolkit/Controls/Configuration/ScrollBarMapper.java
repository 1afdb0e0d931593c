/*
 * Converts a scroll bar Appearance, including its nested ArrowAppearance for the step buttons, to
 * and from a flat RecordState. Colours take object slots 0 to 8 and gradients take token slots 0
 * to 3, numbered separately per kind. The "step-button." names cover the nested part, and
 * decodeAppearance rebuilds it first, then passes it as the last argument to Appearance.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Appearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ArrowAppearance;

final class ScrollBarMapper extends RecordSchema {
    ScrollBarMapper() {
        addColorPart("rail", 0);
        addColorPart("groove", 1);
        addColorPart("thumb", 2);
        addColorPart("thumb-hover", 3);
        addColorPart("thumb-pressed", 4);
        // Range parts start again at 0 because encode stores them in tokens, not objects.
        addRangePart("thumb-sheen-gradient", 0);
        addRangePart("thumb-shade-gradient", 1);
        addColorPart("thumb-rim", 5);
        // The step-button gradients continue at tokens 2 and 3 after the thumb gradients. Their
        // colours continue at objects 6 to 8 after thumb-rim.
        addRangePart("step-button.key-gradient", 2);
        addRangePart("step-button.key-sheen-gradient", 3);
        addColorPart("step-button.key-edge", 6);
        addColorPart("step-button.overlay-hover", 7);
        addColorPart("step-button.overlay-pressed", 8);
    }

    RecordState encode(Appearance appearance) {
        RecordState value = new RecordState();
        value.objects[0] = appearance.rail();
        value.objects[1] = appearance.groove();
        value.objects[2] = appearance.thumb();
        value.objects[3] = appearance.thumbHover();
        value.objects[4] = appearance.thumbPressed();
        value.tokens[0] = appearance.thumbSheenGradient();
        value.tokens[1] = appearance.thumbShadeGradient();
        value.objects[5] = appearance.thumbRim();
        // Only the nested object's five values are stored. The ArrowAppearance itself is rebuilt
        // in decodeAppearance.
        ArrowAppearance key = appearance.stepButton();
        value.tokens[2] = key.keyGradient();
        value.tokens[3] = key.keySheenGradient();
        value.objects[6] = key.keyEdge();
        value.objects[7] = key.overlayHover();
        value.objects[8] = key.overlayPressed();
        return value;
    }

    Appearance decodeAppearance(RecordState value) {
        ArrowAppearance key = new ArrowAppearance(value.tokens[2],
                value.tokens[3],
                value.objects[6],
                value.objects[7],
                value.objects[8]);
        return new Appearance(value.objects[0],
                value.objects[1],
                value.objects[2],
                value.objects[3],
                value.objects[4],
                value.tokens[0],
                value.tokens[1],
                value.objects[5],
                key);
    }

    @Override
    Object decode(RecordState state) {
        return decodeAppearance(state);
    }

    @Override
    RecordState encode(Object value) {
        // The cast selects the typed overload. A value that is not an Appearance throws
        // ClassCastException.
        return encode((Appearance) value);
    }
}
