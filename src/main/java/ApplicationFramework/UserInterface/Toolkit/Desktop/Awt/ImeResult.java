/*
 * Holds the result of one input-method conversion: the committed text and the remaining
 * composition. Both are required non-null, so empty input is shown with empty values and never
 * with null.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;

import java.util.Objects;

final class ImeResult {

    private final ImmutableText committed;
    private final TextComposition composition;

    ImeResult(ImmutableText committed, TextComposition composition) {
        this.committed = Objects.requireNonNull(committed, "committed");
        this.composition = Objects.requireNonNull(composition, "composition");
    }

    ImmutableText getCommitted() {
        return committed;
    }

    TextComposition getComposition() {
        return composition;
    }
}
