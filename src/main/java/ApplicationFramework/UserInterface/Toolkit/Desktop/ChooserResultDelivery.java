package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.function.BiConsumer;

/** Hands a path choice made for a dialog to its callback on the owner's executor. */
final class ChooserResultDelivery implements BiConsumer<PathSelectionResult, Throwable> {
    private final Dialog<?> dialog;
    private final BiConsumer<? super PathSelectionResult, ? super Throwable> callback;

    ChooserResultDelivery(Dialog<?> dialog, BiConsumer<? super PathSelectionResult, ? super Throwable> callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void accept(PathSelectionResult result, Throwable failure) {
        dialog.runOnOwner(() -> callback.accept(result, failure));
    }
}
