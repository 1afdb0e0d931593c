/*
 * Selection handler that ignores every selection change it receives.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class EmptyHandler implements SelectionHandler {

    @Override
    public void accept(SelectionChangeDetail intent) {
    }

}
