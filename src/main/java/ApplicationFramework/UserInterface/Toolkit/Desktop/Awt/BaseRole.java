/*
 * Wraps one AccessibleRole and supplies default answers that subclasses override to add states,
 * range values, value writes, locale and description for a node's SemanticPropertyMap. Each
 * default leaves the state set untouched, reports no range, returns null numbers and locale,
 * refuses value writes and answers false to every predicate, so a plain instance contributes only
 * its AccessibleRole.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Locale;
import java.util.Objects;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

class BaseRole {

    private final AccessibleRole accessibleRole;

    /**
     * Rejects a null role with a NullPointerException, so getAccessibleRole never returns null.
     */
    BaseRole(final AccessibleRole accessibleRole) {
        super();
        this.accessibleRole = Objects.requireNonNull(accessibleRole, "accessibleRole");
    }

    AccessibleRole getAccessibleRole() {
        return accessibleRole;
    }

    /**
     * Adds nothing by default; subclasses read the boolean as an expanded flag or ignore it.
     */
    void addStates(final AccessibleStateSet states, final SemanticPropertyMap properties,
            final boolean containsExpandable) {
    }

    boolean hasRangeValue(final SemanticPropertyMap properties) {
        return false;
    }

    Number getCurrentValue(final SemanticPropertyMap properties) {
        return null;
    }

    Number getMinimumValue(final SemanticPropertyMap properties) {
        return null;
    }

    Number getMaximumValue(final SemanticPropertyMap properties) {
        return null;
    }

    /**
     * Defaults to the current value, so a subclass that overrides only getCurrentValue also
     * changes this result; ProgressBarRole replaces it with a range.
     */
    Number getValueOrRange(final SemanticPropertyMap properties) {
        return getCurrentValue(properties);
    }

    /**
     * False tells the caller no value was applied; the sink is left alone.
     */
    boolean applyValue(final ValueSetter sink, final AccessibilityContext context, final Number value) {
        return false;
    }

    Locale getLocale(final SemanticPropertyMap properties) {
        return null;
    }

    // Falls back to the given name when no description property is set.
    String getDescription(final SemanticPropertyMap properties, final String description, final String name) {
        // The description argument plays no part here: with no description property and name Save
        // the result is Save, and with both absent it is null.
        return properties.find(SemanticProperties.description)
                .orElse(name);
    }

    boolean isWindowed() {
        return false;
    }

    boolean isGroup() {
        return false;
    }

    boolean isChecked(final SemanticPropertyMap properties) {
        return false;
    }

    boolean isTextual() {
        return false;
    }

    boolean isToggled(final SemanticPropertyMap properties) {
        return false;
    }

    boolean isSelectable() {
        return false;
    }

    boolean isExpandable() {
        return false;
    }

    boolean isHorizontal() {
        return false;
    }

    boolean isContainer() {
        return false;
    }

    boolean isHierarchical() {
        return false;
    }

}
