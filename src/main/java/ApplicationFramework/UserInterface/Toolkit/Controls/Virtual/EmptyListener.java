/*
 * Item dispatcher that ignores every node event it receives.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class EmptyListener implements ItemDispatcher {

    @Override
    public void accept(NodeEvent event) {
    }

}
