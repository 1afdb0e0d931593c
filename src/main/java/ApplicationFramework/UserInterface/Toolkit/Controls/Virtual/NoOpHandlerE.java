package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A {@link RowVisitor} that does nothing.
 */
final class NoOpHandlerE implements RowVisitor {

    /**
     * Ignores every revision, with no side effects and no exception.
     */
    @Override
    public void visit(final RowEvent revision) {}
} // class NoOpHandlerE
