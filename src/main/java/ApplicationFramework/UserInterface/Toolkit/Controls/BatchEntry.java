package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * One mutation of a {@link UiBatch}, with the description it was added under.
 *
 * @param description the non-blank description of the mutation
 * @param mutation    the mutation
 */
record BatchEntry(String description, Mutation mutation) {
    BatchEntry {
        Objects.requireNonNull(description, "description");
        Objects.requireNonNull(mutation, "mutation");
    }
}
