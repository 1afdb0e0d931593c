package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.function.BiConsumer;

/** Hands the outcome of an external open asked for by a dialog to its callback on the owner's executor. */
final class OpenOutcomeDelivery implements BiConsumer<ExternalOpenOutcome, Throwable> {
    private final Dialog<?> dialog;
    private final BiConsumer<? super ExternalOpenOutcome, ? super Throwable> callback;

    OpenOutcomeDelivery(Dialog<?> dialog, BiConsumer<? super ExternalOpenOutcome, ? super Throwable> callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void accept(ExternalOpenOutcome outcome, Throwable failure) {
        dialog.runOnOwner(() -> callback.accept(outcome, failure));
    }
}
