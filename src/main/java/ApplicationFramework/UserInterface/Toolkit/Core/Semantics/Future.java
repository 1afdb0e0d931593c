package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * One segment of a {@link SemanticId}: its text and a one-character kind.
 */
abstract class Future {
    private final String value;

    /**
     * The text must be non-blank, well-formed Unicode; what names the segment in messages.
     */
    Future(String value, String what) {
        SemanticId.requireText(value, what);
        this.value = value;
    }

    final String value() {
        return value;
    }

    abstract char kind();
}
