package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** Passes a fixed argument to a selection listener when run. */
final class DeferredInvocation implements Runnable {

    DeferredInvocation(SelectionListener a, SelectionChange b) {
        this.target = a;
        this.argument = b;
    }

    /**
     * Can run any number of times, passing the same event each time.
     */
    @Override
    public void run() {
        this.target.accept(this.argument);
    }

    private final SelectionListener target;
    private final SelectionChange argument;
}
