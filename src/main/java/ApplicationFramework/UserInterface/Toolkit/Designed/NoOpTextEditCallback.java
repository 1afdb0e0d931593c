/*
 * Supplies a TextEditEvent consumer whose accept ignores every event; TextFieldDesign uses one
 * instance as its default edit callback.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;

import java.util.function.Consumer;

final class NoOpTextEditCallback implements Consumer<TextEditEvent>
{
    @Override
    public void accept(final TextEditEvent editEvent)
    {
    }
}
