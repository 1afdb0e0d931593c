package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/** Thrown when a semantic argument is invalid. */
public final class InvalidSemanticArgumentException
        extends IllegalArgumentException {
    /**
     * Fixed serial version for this serializable exception.
     */
    private static final long serialVersionUID = 1L;

    public InvalidSemanticArgumentException(String detail) {
        super(detail);
    }
}
