package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * One token of a form file: a word, a literal (still spelled with its quotes), one of the
 * punctuation characters, a newline, or the empty token at the end of the text.
 */
record Token(String value, boolean quoted, PropertyType location) {
}
