/*
 * Renders the orientation of the colour pair in record.tokens at a fixed index as its tag from
 * ConfigOption.orientationsByName, the same map that BorderStyleOption parses with.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;

import java.util.Optional;

/** Renders the orientation of a slot's colour pair. */
final class BorderStyleBinding
        extends ValidationCheck {

    private final int index;

    BorderStyleBinding(int index) {
        this.index = index;
    }

    @Override
    Optional<String> findMessage(RecordState record) {
        ColorPair position = record.tokens[index];

        // An empty slot gives an empty result, before orientation() would be called on null.
        if (position == null) {
            return Optional.empty();
        }

        LinearGradientAxis orientation = position.orientation();

        return Optional.of(ValueRenderer.tagOf(ConfigOption
                .orientationsByName, orientation));
    }
}
