package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;

/**
 * An edit of a text field, with the field's value after it.
 *
 * @param edit the edit
 * @param value the field's published value after the edit
 */
public record TextFieldEvent(TextEditEvent edit, TextFieldValue value) {
}
