package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;

/**
 * A push button's interaction strategy.
 *
 * <p>Everything that differs between a {@link CommandButtonBehavior command-backed} button
 * and an {@link ActionButtonBehavior action button} lives behind these operations: invoking
 * the button, whether it is available and enabled, how assistive technology describes it,
 * and — for a command-backed button — the command and its state query.</p>
 */
abstract class ButtonBehavior
{
    /**
     * Returns Button.pressedResult when the press took effect and Outcome.UNCHANGED when it did
     * not.
     */
    abstract Outcome invoke(final Button button,final String cause);
    
    /**
     * These defaults suit a button with no command: never available for dispatch, always enabled,
     * no command or state query (null), and never active.
     */
    boolean isAvailable(final Button button)
    { return false; }
    
    boolean isEnabled()
    { return true; }
    
    void execute(final Button button)
    { }
    
    void writeSemantics(final SemanticsBuilder builder)
    { }
    
    boolean isActive()
    { return false; }

    Command getCommand()
    { return null; }
    
    CommandStateQuery getCommandState()
    { return null; }
    
    /**
     * Only a direct-action button overrides these two. On any other behaviour they fail fast.
     */
    void runDirectAction()
    { throw new IllegalStateException("a command-backed button has no direct-action handler"); }

    boolean setDirectActionHandler(final ActionHandler actionHandler)
    { throw new IllegalStateException("a command-backed button has no direct-action handler"); }

    void resetDirectAction()
    { }
}
