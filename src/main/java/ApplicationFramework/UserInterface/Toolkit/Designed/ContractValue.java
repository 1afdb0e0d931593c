package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Optional;

/**
 * A value a form's contract declares: its name, kind and default, the default as written (empty
 * when the kind's unset value is the default) and where it is declared.
 */
public record ContractValue<T>(String name, ValueType<T> type, T defaultValue,
        Optional<PropertyValue> written, PropertyType location) {

    public ValueType<T> spec() {
        return type;
    }
}
