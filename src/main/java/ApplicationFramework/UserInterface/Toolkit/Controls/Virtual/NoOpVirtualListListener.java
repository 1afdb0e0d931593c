/*
 * Activation handler that discards every item-activation event passed to it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class NoOpVirtualListListener implements ActivationHandler {
    @Override
    public void accept(ItemActivationEvent actionEvent) {
    }
}
