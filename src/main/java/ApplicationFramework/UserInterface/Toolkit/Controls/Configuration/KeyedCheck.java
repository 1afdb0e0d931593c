/*
 * Applies a validation check to the value of one theme key. It reads the value from the theme,
 * encodes it into a record state with the schema, and hands that state to the check. render calls
 * findMessage and renderAlternate calls findMessageFor; by default the latter just calls the
 * former.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

import java.util.Optional;

final class KeyedCheck<R> extends ValueRenderer {

    private final ThemeKey<R> themeKey;

    private final RecordSchema<R> converter;

    private final ValidationCheck check;

    KeyedCheck(ThemeKey<R> themeKey, RecordSchema<R> converter, ValidationCheck check) {
        this.themeKey = themeKey;
        this.converter = converter;
        this.check = check;
    }

    @Override
    Optional<String> render(Theme theme) {
        R value = theme.get(themeKey);
        RecordState state = converter.encode(value);
        return check.findMessage(state);
    }

    @Override
    Optional<String> renderAlternate(Theme theme) {
        R value = theme.get(themeKey);
        RecordState state = converter.encode(value);
        return check.findMessageFor(state);
    }

}
