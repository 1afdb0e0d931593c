package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.function.Consumer;

/**
 * Hands a closed dialog's outcome over on the owner's executor: the window's last placement to
 * the dialog, then its result, if it has one, to the answer handler.
 */
final class AnswerDelivery<Result> implements Runnable {
    private final Dialog<Result> dialog;
    private final Consumer<? super Result> handler;
    private final boolean deliverResult;
    private final Result result;
    private final WindowPlacementReading placement;

    AnswerDelivery(Dialog<Result> dialog, Consumer<? super Result> handler, boolean deliverResult,
                   Result result, WindowPlacementReading placement) {
        this.dialog = dialog;
        this.handler = handler;
        this.deliverResult = deliverResult;
        this.result = result;
        this.placement = placement;
    }

    @Override
    public void run() {
        dialog.onRestore(placement);
        if (deliverResult) {
            handler.accept(result);
        }
    }
}
