/*
 * Turns one colour of a pair in record.tokens into hex text, with the flag second choosing the
 * pair's second colour over its first; FirstColorOption registers it with false and
 * SecondColorOption with true.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

import java.util.Optional;

/** Renders either colour of a slot's colour pair. */
final class BorderColorBinding
        extends ValidationCheck {

    private final int index;

    private final boolean second;

    BorderColorBinding(int index, boolean second) {
        this.index = index;
        this.second = second;
    }

    @Override
    Optional<String> findMessage(RecordState record) {
        ColorPair position = record.tokens[index];

        // A slot holding no pair yields an empty result rather than text.
        if (position == null) {
            return Optional.empty();
        }
        ArgbColor value = second ? position.second() : position.first();

        return Optional.of(ValueRenderer.hexText(value));
    }
}
