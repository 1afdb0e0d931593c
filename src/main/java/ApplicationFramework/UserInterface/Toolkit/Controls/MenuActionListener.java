package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Listener for menu-item action events. */
public interface MenuActionListener {
    /** Receives one event. */
    public abstract void onEvent(CheckStateChangeEvent e);

    /** Wraps a consumer as a listener. */
    public static MenuActionListener fromConsumer(Consumer<? super CheckStateChangeEvent> consumer) {
        // The interface has one abstract method, so a lambda can serve as a listener without this
        // adapter.
        return new ConsumerAdapter(consumer);
    }
}
