/*
 * Bundles a non-empty list of form issues into one exception and uses the first issue's text as
 * its message. Because it extends IllegalArgumentException, handlers for that type also catch it.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.ArrayList;
import java.util.List;

/** An exception carrying one or more design problems. */
public final class DesignedException extends IllegalArgumentException {
    private static final long serialVersionUID = 1L;

    private final ArrayList<FormIssue> issues;

    public DesignedException(FormIssue issue) {
        this(List.of(issue));
    }

    /** @param issues at least one problem */
    public DesignedException(List<FormIssue> issues) {
        // The emptiness check runs while the superclass argument is evaluated, so an empty list
        // fails before any field is set.
        super(firstMessage(issues));
        // List.copyOf rejects null issues with a NullPointerException; the copy is then held in a
        // private ArrayList, so later changes to the caller's list do not show.
        List<FormIssue> copy = List.copyOf(issues);
        this.issues = new ArrayList<>(copy);
    }

    private static String firstMessage(List<FormIssue> issues) {
        if (issues.isEmpty()) {
            throw new IllegalArgumentException("at least one problem is required");
        }
        return issues.getFirst().toString();
    }

    /**
     * Each call returns a fresh unmodifiable copy, so callers cannot change the stored issues.
     */
    public List<FormIssue> issues() {
        return List.copyOf(issues);
    }
}
