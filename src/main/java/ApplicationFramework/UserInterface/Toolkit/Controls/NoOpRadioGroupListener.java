/*
 * A radio-group listener whose accept ignores every event it gets.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpRadioGroupListener
    implements RadioGroupListener
{
    @Override
    public void accept(RadioGroupEvent e)
    {
    }
}
