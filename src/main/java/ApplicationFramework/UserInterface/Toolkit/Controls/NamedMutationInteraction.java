/*
 * Wraps a ready-made mutation and its description as a mutation interaction, passing true to the
 * base constructor. The operation name is the description, the input listener is used only when
 * drag is set, and both readiness and the closed state follow the mutation's isReversible.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class NamedMutationInteraction extends MutationInteraction {
    private final String description;
    private final Mutation mutation;
    private final boolean drag;

    NamedMutationInteraction(ContentHost owner, String description, Mutation mutation,
                         boolean drag) {
        super(owner, true);
        this.description = Objects.requireNonNull(description, "description");
        this.mutation = Objects.requireNonNull(mutation, "mutation");
        this.drag = drag;
    }

    @Override
    protected String operationName() {
        return description;
    }

    @Override
    protected Mutation createMutation() {
        return mutation;
    }

    @Override
    protected boolean usesInputListener() {
        return drag;
    }

    @Override
    boolean isReady() {
        return mutation.isReversible();
    }

    @Override
    boolean isClosed() {
        return mutation.isReversible();
    }
}
