/*
 * Action handler whose accept ignores the EmptyRecord it receives.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpActionHandler implements ActionHandler
{
    @Override
    public void accept(final EmptyRecord input)
    { }
}
