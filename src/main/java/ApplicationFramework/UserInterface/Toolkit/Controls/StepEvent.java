package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/**
 * A fixed choice selector's selection moved from one option to another.
 *
 * @param previous the option selected before
 * @param selected the option selected now
 */
public record StepEvent(SemanticId previous, SemanticId selected) {

    /** The option selected now. */
    public SemanticId semanticId() {
        return selected;
    }
}
