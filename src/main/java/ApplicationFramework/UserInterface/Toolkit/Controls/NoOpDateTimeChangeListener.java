package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Date-time change handler that ignores every change. */
final class NoOpDateTimeChangeListener implements DateTimeChangeListener {
    /**
     * Installed on unmount; every change it receives is dropped.
     */
    @Override
    public void onValueChanged(DateTimeChangeEvent event) {
    }
}
