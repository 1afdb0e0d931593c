package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The low and high ends of an elevation range, widened once to double.
 */
record RangeLimits(double low, double high) {
}
