package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Pairs a semantic identity with its role.
 */
public interface Identified {
    /** Returns the semantic identity. */
    SemanticId getSemanticId();

    /** Returns the role for this identity. */
    SemanticRole getPayload();
}
