package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * A timing section's two durations, in milliseconds: the whole cycle and one frame of it.
 */
record TimingValue(int cycleMillis, int frameMillis) {
}
