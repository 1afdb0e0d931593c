package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The matches a background count found.
 *
 * @param offsets the match offsets; the first {@code count} entries are valid
 * @param count   the number of matches
 */
record CountResult(long[] offsets, int count) {
}
