package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Delivers a dialog's masked text on the owner's executor while the dialog is active. */
final class TextResultTask implements Runnable {
    private final Dialog<?> dialog;
    private final TextResultDelivery delivery;

    TextResultTask(Dialog<?> dialog, TextResultDelivery delivery) {
        this.dialog = dialog;
        this.delivery = delivery;
    }

    /** A dialog that is no longer active gets its text wiped and the failure reported. */
    @Override
    public void run() {
        boolean[] delivered = {false};
        dialog.runIfActive(() -> {
            delivered[0] = true;
            delivery.deliver();
        });
        if (!delivered[0]) {
            delivery.clearResult();
            delivery.reportFailure();
        }
    }
}
