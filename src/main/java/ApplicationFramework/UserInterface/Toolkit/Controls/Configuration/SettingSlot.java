/*
 * Base for one displayed field of a light effect. key names the field, index picks the effect in
 * the record's effects list, and subclasses format the value and supply its kind and default.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;

import java.util.List;
import java.util.Optional;

abstract class SettingSlot extends ValidationCheck {

    final String key;

    private final int index;

    SettingSlot(String valueName, int lightIndex) {
        key = valueName;
        index = lightIndex;
    }

    abstract ValueKind defaultValue();

    @Override
    final Optional<String> findMessage(RecordState record) {
        List<LayoutSettings> effects;
        effects = record.effects;
        // An index past the end of the list means no effect was stored there; for example, index 2
        // with two effects yields empty.
        if (index >= effects.size()) {
            return Optional.empty();
        } else {
            return Optional.of(formatValue(effects.get(index)));
        }
    }

    abstract String formatValue(LayoutSettings light);

    @Override
    final Optional<String> findMessageFor(RecordState record) {
        var current = findMessage(record);
        // findMessageFor never returns empty, because an absent effect shows defaultText instead.
        return current.isPresent() ? current : Optional.of(defaultText());
    }

    abstract String defaultText();

}
