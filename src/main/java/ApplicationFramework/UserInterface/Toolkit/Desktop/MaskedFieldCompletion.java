package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.List;
import java.util.function.BiConsumer;

/** Passes the masked text read for a dialog on to the dialog's delivery. */
final class MaskedFieldCompletion implements BiConsumer<List<char[]>, Throwable> {
    private final Dialog<?> dialog;
    private final BiConsumer<? super List<char[]>, ? super Throwable> handler;

    MaskedFieldCompletion(Dialog<?> dialog, BiConsumer<? super List<char[]>, ? super Throwable> handler) {
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public void accept(List<char[]> result, Throwable failure) {
        dialog.deliverTextResult(handler, result, failure);
    }
}
