package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * What a text control exposes to accessibility: its text snapshot, its selection, and the lines it
 * shows.
 */
public final class AccessibilityNode {
    private final RunWriter storage;
    private final long anchor;
    private final long caret;
    private final Optional<?> styles;
    private final Optional<AccessibilityChildren> children;

    /**
     * @param storage  the text snapshot
     * @param anchor   the selection anchor
     * @param caret    the caret offset
     * @param styles   the run styles, where the control exposes them
     * @param children the exposed lines, where the layout is current
     */
    public AccessibilityNode(RunWriter storage, long anchor, long caret, Optional<?> styles,
                             Optional<AccessibilityChildren> children) {
        this.storage = Objects.requireNonNull(storage, "storage");
        this.anchor = anchor;
        this.caret = caret;
        this.styles = Objects.requireNonNull(styles, "styles");
        this.children = Objects.requireNonNull(children, "children");
    }

    /** A single-line control, exposing at most its one line. */
    public AccessibilityNode(RunWriter storage, long anchor, long caret, Optional<AccessibilityChild> line) {
        this(storage, anchor, caret, Optional.empty(),
                line.map(child -> new AccessibilityChildren(List.of(child), -1L)));
    }

    public RunWriter storage() {
        return storage;
    }

    /** {@link #storage()} under another name. */
    public RunWriter getRuns() {
        return storage;
    }

    public long anchor() {
        return anchor;
    }

    public long getAnchor() {
        return anchor;
    }

    public long caret() {
        return caret;
    }

    public long getCaret() {
        return caret;
    }

    /** The first exposed line, if any. */
    public Optional<AccessibilityChild> line() {
        return children.flatMap(c -> c.lines().stream().findFirst());
    }
}
