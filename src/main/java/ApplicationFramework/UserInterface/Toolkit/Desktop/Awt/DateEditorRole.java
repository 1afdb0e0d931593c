/*
 * Always reports a range value, reading the current, lowest and highest epoch days from the
 * properties and building locale and description text from date properties.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Locale;

import javax.accessibility.AccessibleRole;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

final class DateEditorRole extends BaseRole {

    DateEditorRole() {
        super(AccessibleRole.DATE_EDITOR);
    }

    @Override
    boolean hasRangeValue(final SemanticPropertyMap properties) {
        return true;
    }

    @Override
    Number getCurrentValue(final SemanticPropertyMap properties) {
        // The epoch day is reported only when datePresent is true; an absent or false flag gives
        // null even if dateEpochDay is set.
        final var present = properties.find(SemanticProperties.datePresent)
                .orElse(false);
        return !present ? null
                : properties.find(SemanticProperties.dateEpochDay)
                        .orElse(null);
    }

    @Override
    Number getMinimumValue(final SemanticPropertyMap properties) {
        // Null bounds come back when the properties are absent, even though hasRangeValue answers
        // true.
        return properties.find(SemanticProperties.dateMinimumEpochDay)
                .orElse(null);
    }

    @Override
    Number getMaximumValue(final SemanticPropertyMap properties) {
        return properties.find(SemanticProperties.dateMaximumEpochDay)
                .orElse(null);
    }

    @Override
    boolean applyValue(final ValueSetter sink, final AccessibilityContext context, final Number value) {
        // Hands the new value to the sink's setIncrement and returns its result.
        return sink.setIncrement(context, value);
    }

    @Override
    Locale getLocale(final SemanticPropertyMap properties) {
        final var tag = properties.find(SemanticProperties.dateLocaleTag)
                .orElse(null);
        // A missing tag gives null; a present tag is parsed by Locale.forLanguageTag.
        return tag == null ? null
                : Locale.forLanguageTag(tag);
    }

    @Override
    String getDescription(final SemanticPropertyMap properties, final String description, final String name) {
        final var presentation = properties.find(SemanticProperties.datePresentationText)
                .orElse(null);
        // Uses the description argument, not the description property or name: presentation P and
        // description D give P; D, a null description gives P, and a null presentation returns the
        // description as is, possibly null.
        return presentation == null ? description
                : description == null ? presentation
                        : presentation + "; " + description;
    }

}
