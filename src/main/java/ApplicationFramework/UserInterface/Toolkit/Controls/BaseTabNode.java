/*
 * Mutation that always moves history to the current operation's forward successor.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

abstract class BaseTabNode extends Mutation {
    @Override
    final HistoryOperation applyTo(HistoryOperation current) {
        return current.nextOnForward();
    }
}
