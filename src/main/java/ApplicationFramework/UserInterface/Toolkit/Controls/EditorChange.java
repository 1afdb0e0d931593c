package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.CodeLineMark;

/**
 * A press in a code editor's gutter.
 *
 * @param line the pressed line
 * @param lineStart the text offset where the line starts
 * @param version the editor's text version at the press
 * @param mark the gutter mark under the pointer, or null
 * @param modifiers the modifier keys held
 */
public record EditorChange(int line, long lineStart, long version, CodeLineMark mark, Modifiers modifiers) {
}
