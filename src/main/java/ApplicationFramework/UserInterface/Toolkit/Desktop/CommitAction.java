package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** The form's Commit command: it closes the dialog with the form's result. */
final class CommitAction<Result> implements Runnable {
    private final FormDialog<Result> dialog;

    CommitAction(FormDialog<Result> dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.finish(dialog.getResult());
    }
}
