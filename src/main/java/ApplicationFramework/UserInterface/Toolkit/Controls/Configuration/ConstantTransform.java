package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/// Transform that discards its input and always produces one fixed value.
class ConstantTransform<T> extends ConfigValue<T> {
    private final T value;

    ConstantTransform(T value) {
        this.value = value;
    }

    /**
     * Source and resolver are ignored, and the same held instance is returned on every call.
     */
    @Override
    T apply(T source, RuleResolver resolver) { return value; }
}
