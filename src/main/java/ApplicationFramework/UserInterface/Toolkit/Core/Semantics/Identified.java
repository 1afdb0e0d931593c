package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Pairs a semantic identity with its role.
 */
public interface Identified {
    /** Returns the element the command is addressed to. */
    SemanticId target();

    /** Returns the action the command performs. */
    SemanticRole kind();

    /** Returns the semantic identity. */
    default SemanticId getSemanticId() {
        return target();
    }

    /** Returns the role for this identity. */
    default SemanticRole getPayload() {
        return kind();
    }

    default SemanticRole role() {
        return kind();
    }
}
