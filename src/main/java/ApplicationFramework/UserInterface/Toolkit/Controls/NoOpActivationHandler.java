package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Shared activation handler installed after unmount. */
final class NoOpActivationHandler implements RangeListener {
    /**
     * Does nothing, so activations after unmount have no effect.
     */
    @Override
    public void onActivation(ActivationEvent event) {

    }
}
