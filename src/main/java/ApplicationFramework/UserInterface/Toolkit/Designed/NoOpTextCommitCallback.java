/*
 * Supplies a ControlEvent consumer whose accept does nothing; TextFieldDesign uses one instance as
 * its default commit callback.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlEvent;

import java.util.function.Consumer;

final class NoOpTextCommitCallback implements Consumer<ControlEvent>
{
    @Override
    public void accept(final ControlEvent ignored)
    {
    }
}
