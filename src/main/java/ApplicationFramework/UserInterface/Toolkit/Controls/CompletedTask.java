package ApplicationFramework.UserInterface.Toolkit.Controls;

final class CompletedTask extends ControlAction {
    @Override
    public InputResult computeResult() {
        // Never changes anything. isLocked always reports true.
        return InputResult.NONE;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
