package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.Optional;

/**
 * Renders one field of a record-valued key: the record is read from the theme, flattened by its
 * schema, and the field's check renders it.
 */
final class KeyedRenderer<R> extends ValueRenderer {
    private final ThemeKey<R> slot;
    private final RecordSchema<R> codec;
    private final ValidationCheck check;

    KeyedRenderer(ThemeKey<R> slot, RecordSchema<R> codec, ValidationCheck check) {
        this.slot = slot;
        this.codec = codec;
        this.check = check;
    }

    @Override
    Optional<String> render(Theme theme) {
        return check.findMessage(codec.encode(theme.get(slot)));
    }

    @Override
    Optional<String> renderAlternate(Theme theme) {
        return check.findMessageFor(codec.encode(theme.get(slot)));
    }
}
