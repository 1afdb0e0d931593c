package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Delivers the completion entry a user chose to the code editor's completion handler.
 */
final class CompletionChoiceDelivery implements Runnable {

    private final ResultHandler handler;
    private final CompletionChoice choice;

    CompletionChoiceDelivery(ResultHandler handler, CompletionChoice choice) {
        this.handler = handler;
        this.choice = choice;
    }

    @Override
    public void run() {
        handler.handle(choice);
    }
}
