package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * Where a value or a problem sits in a configuration source: the source's name and the 1-based
 * line and column of the character.
 */
record SourcePosition(String source, int line, int column) {
}
