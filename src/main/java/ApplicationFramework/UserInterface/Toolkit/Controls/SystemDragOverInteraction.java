/*
 * Wraps a system drag-over mutation supplied by the caller as a mutation interaction, passing
 * false to the base constructor. createMutation returns whichever mutation is stored at the time
 * it runs.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class SystemDragOverInteraction extends MutationInteraction {
    private Mutation move;

    SystemDragOverInteraction(ContentHost owner, Mutation move) {
        super(owner, false);
        this.move = move;
    }

    private void replaceMove(Mutation move) {
        if (isSubmitted()) {
            throw new IllegalStateException("a submitted drag move cannot be replaced");
        }
        this.move = move;
    }

    @Override
    protected String operationName() {
        return "input.systemDragOver";
    }

    @Override
    protected Mutation createMutation() {
        return move;
    }
}
