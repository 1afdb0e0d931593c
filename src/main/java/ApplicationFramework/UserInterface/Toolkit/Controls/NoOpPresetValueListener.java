package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A value listener that accepts and ignores every value.
 */
final class NoOpPresetValueListener implements CommonProperties {

    /**
     * The builder's default listener, so the binding always has a consumer. Each selection is
     * dropped.
     */
    @Override
    public void accept(PresetChoice value) {
        // Intentionally empty.
    }
}
