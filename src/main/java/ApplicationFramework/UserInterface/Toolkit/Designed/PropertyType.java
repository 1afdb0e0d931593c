package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Objects;

/** A position in a form file: the file name, and the line and column, both counted from 1. */
public record PropertyType(String sourceName, int line, int column) {

    public PropertyType {
        Objects.requireNonNull(sourceName, "sourceName");
    }

    /** The file name. */
    public String name() {
        return sourceName;
    }

    public String displayName() {
        return sourceName;
    }

    /** A problem found at this position, with no node or property. */
    public FormIssue issue(String code, String message) {
        return new FormIssue(this, "", "", "", code, message);
    }

    /** A problem with the given property (empty for none) found at this position. */
    public FormIssue diagnostic(String property, String message) {
        return new FormIssue(this, "", "", property, "invalid-property", message);
    }

    /** A syntax error at this position, ready to throw. */
    public DesignedException error(String message) {
        return new DesignedException(issue("syntax", message));
    }

    @Override
    public String toString() {
        return sourceName + ":" + line + ":" + column;
    }
}
