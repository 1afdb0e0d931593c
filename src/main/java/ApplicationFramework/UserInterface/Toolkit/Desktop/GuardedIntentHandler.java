package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.function.Consumer;

/** An intent handler that runs only while the dialog is active. */
final class GuardedIntentHandler<Intent> implements Consumer<Intent> {
    private final Dialog<?> dialog;
    private final Consumer<? super Intent> handler;

    GuardedIntentHandler(Dialog<?> dialog, Consumer<? super Intent> handler) {
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public void accept(Intent intent) {
        dialog.runIfActive(() -> handler.accept(intent));
    }
}
