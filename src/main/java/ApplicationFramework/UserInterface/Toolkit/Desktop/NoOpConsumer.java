package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.function.Consumer;

/** A consumer that ignores its value. */
final class NoOpConsumer implements Consumer<Object> {
    /**
     * Accepts any value, null included, and does nothing with it.
     */
    @Override
    public void accept(Object t) {
    }
}
