package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Callback that receives a value.
 */
public interface ValueListener {

    /**
     * @param value the delivered value
     */
    void onValue(DropEvent value);
}
