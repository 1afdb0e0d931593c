/*
 * Converts a SelectionOverlayAppearance to and from a RecordState holding two gradients in token
 * slots 0 and 1 and one colour in object slot 0.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SelectionOverlayAppearance;

final class ProgressMapper extends RecordSchema {
    ProgressMapper() {
        addRangePart("upper-sheen-gradient", 0);
        addRangePart("lower-shade-gradient", 1);
        // Index 0 does not clash with the first gradient. encode puts range parts in tokens and
        // colour parts in objects, so each kind numbers its slots separately.
        addColorPart("bottom-edge", 0);
    }

    RecordState encode(SelectionOverlayAppearance colors) {
        RecordState value = new RecordState();
        value.tokens[0] = colors.upperSheenGradient();
        value.tokens[1] = colors.lowerShadeGradient();
        value.objects[0] = colors.bottomEdge();
        return value;
    }

    SelectionOverlayAppearance decodeColors(RecordState value) {
        return new SelectionOverlayAppearance(value.tokens[0], value.tokens[1],
                value.objects[0]);
    }

    @Override
    Object decode(RecordState state) {
        return decodeColors(state);
    }

    @Override
    RecordState encode(Object value) {
        return encode((SelectionOverlayAppearance) value);
    }
}
