package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * A snapshot of a window for people to read: its controls in tree order, where the focus is, and
 * the recent frame history, newest first.
 */
public final class Inspection {
    private final long revision;
    private final List<InspectedControl> controls;
    private final boolean truncated;
    private final Optional<SemanticId> focus;
    private final List<InspectedFrame> frames;

    /**
     * @param revision  the semantic revision the snapshot was taken at
     * @param controls  the described controls, in pre-order
     * @param truncated whether the control list was cut short
     * @param focus     the focused control, if any
     * @param history   the window's recorded frame decisions, newest first
     */
    Inspection(long revision, List<InspectedControl> controls, boolean truncated,
            Optional<SemanticId> focus, List<ShortcutDecision> history) {
        this.revision = revision;
        this.controls = List.copyOf(controls);
        this.truncated = truncated;
        this.focus = Objects.requireNonNull(focus, "focus");
        this.frames = history.stream().map(InspectedFrame::of).toList();
    }

    public long revision() {
        return revision;
    }

    public List<InspectedControl> controls() {
        return controls;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public Optional<SemanticId> focus() {
        return focus;
    }

    public List<InspectedFrame> frames() {
        return frames;
    }
}
