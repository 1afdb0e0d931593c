package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
*  The behaviour of a button that runs a direct action handler, delivered an
*  {@link EmptyRecord}, instead of a {@link Command}; it has no command state.
*/
final class ActionButtonBehavior extends ButtonBehavior
{
    private ActionHandler actionHandler;

    ActionButtonBehavior(final ActionHandler actionHandler)
    { this.actionHandler=Objects.requireNonNull(actionHandler,"actionHandler"); }

    @Override
    Outcome invoke(final Button button,final String cause)
    {
        // Every dispatched action presses the button.
        final ActionCallback callback=new ActionCallback(actionHandler,new EmptyRecord());
        // Each press dispatches a new EmptyRecord, with the cause prefixed by action:.
        button.getDispatcher().dispatch(button.getSemanticId().canonicalForm(),button.getLabel(),"action:"+cause,1L,callback);
        return Button.pressedResult;
    }
    
    @Override
    void runDirectAction()
    { }

    @Override
    boolean setDirectActionHandler(final ActionHandler actionHandler)
    {
        // Compared by identity. Setting the same instance again returns false and keeps the
        // handler.
        if (this.actionHandler==actionHandler)
            return false;

        this.actionHandler=actionHandler;
        return true;
    }
    
    @Override
    void resetDirectAction()
    { this.actionHandler=Button.noOpHandler; }
}
