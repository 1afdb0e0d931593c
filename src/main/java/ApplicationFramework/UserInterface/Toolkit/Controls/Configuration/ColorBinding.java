/*
 * Renders the plain colour held in record.objects at a fixed index as hex text through
 * ValueRenderer.hexText; ColorOption registers it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

import java.util.Optional;

/** Renders an ordinary slot's colour. */
final class ColorBinding
        extends ValidationCheck {

    private final int index;

    ColorBinding(int index) {
        this.index = index;
    }

    @Override
    Optional<String> findMessage(RecordState record) {
        ArgbColor value = record.objects[index];

        // An unset colour yields an empty result instead of text.
        if (value == null) {
            return Optional.empty();
        }

        return Optional.of(ValueRenderer.hexText(value));
    }
}
