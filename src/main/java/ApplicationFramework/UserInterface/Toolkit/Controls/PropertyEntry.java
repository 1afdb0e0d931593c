package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * One property of a {@link PropertyInspector}: its unique key, the group it is listed under, the
 * text of its row, and the control that edits it.
 *
 * @param key     unique key of the property's row
 * @param name    name of the group the property is listed under
 * @param value   text shown in the property's first column
 * @param control the editor shown while the property is selected; one control per property
 */
public record PropertyEntry(long key, String name, String value, BaseControl control) {

    public PropertyEntry {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(value, "value");
        Objects.requireNonNull(control, "control");
    }
}
