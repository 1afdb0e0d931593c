package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The tabs of a run that are shown: from {@code start} inclusive to {@code end} exclusive.
 */
record RunRange(int start, int end) {
}
