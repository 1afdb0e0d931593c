package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Ignores every intent it is given.
 */
final class EmptyHandler implements DecimalKind {

    @Override
    public void accept(SelectionChangeDetail intent) {
    }

}
