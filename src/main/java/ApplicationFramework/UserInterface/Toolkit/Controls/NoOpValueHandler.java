package ApplicationFramework.UserInterface.Toolkit.Controls;

/// Does nothing when a decimal value changes.
final class NoOpValueHandler implements ValueChangeHandler {
    /// Ignores the value event.
    @Override
    public void onValueChanged(final ValueChangedEvent event) {
    }
}
