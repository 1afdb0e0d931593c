package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Shared logic for KeyBinding mutations. */
abstract class DelegatingBase extends Mutation {

    /**
     * Returns the operation's backward successor.
     */
    @Override
    final HistoryOperation applyTo(HistoryOperation operation) {
        // Final, so subclasses always step backward and cannot change the direction.
        return operation.nextOnBackward();
    }

}
