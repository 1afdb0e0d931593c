package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Receives text edit events.
 */
@FunctionalInterface
public interface Callback {

    /**
     * Accepts a text edit event.
     *
     * @param event the edit event
     */
    void invoke(TextEditEvent event);
}
