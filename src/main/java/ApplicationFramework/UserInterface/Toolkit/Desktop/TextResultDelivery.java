package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * The masked text a dialog read, on its way to the handler. The characters are wiped once they
 * are delivered or cannot be.
 */
final class TextResultDelivery {
    private final BiConsumer<? super List<char[]>, ? super Throwable> handler;
    private List<char[]> result;
    private final Throwable failure;

    TextResultDelivery(BiConsumer<? super List<char[]>, ? super Throwable> handler, List<char[]> result,
                       Throwable failure) {
        this.handler = handler;
        this.result = result;
        this.failure = failure;
    }

    /** Hands the text to the handler, then wipes it. */
    void deliver() {
        try {
            handler.accept(result, failure);
        } finally {
            clearResult();
        }
    }

    /** Wipes the characters and drops the text. */
    void clearResult() {
        if (result != null) {
            for (char[] text : result) {
                if (text != null) {
                    Arrays.fill(text, '\0');
                }
            }
            result = null;
        }
    }

    /** Tells the handler that the text could not be delivered. */
    void reportFailure() {
        handler.accept(null, failure != null ? failure
                : new IllegalStateException("the dialog is no longer shown, so its text was not delivered"));
    }
}
