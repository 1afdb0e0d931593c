package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

/**
 * One reading of a part's control: the binding of the stored value, the value as the field
 * converts it, and the element that shows the part.
 *
 * @param binding the binding of the value read
 * @param result the converted value or its refusal
 * @param control the control's element
 * @param <C> the control type
 * @param <T> the field's value type
 */
record ValueSnapshot<C, T>(Binding<C, ?> binding, ConversionResult<T> result, BaseControl control)
{
}
