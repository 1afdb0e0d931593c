package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTree;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.TreeChangeListener;

/**
 * Delivers a caret event when the caret offset or the text holding it differs from the last values
 * seen.
 */
final class CaretMoveListener implements TreeChangeListener {
    final CodeEditor owner;
    private final WindowContent changeLog;

    CaretMoveListener(CodeEditor owner, WindowContent changeLog) {
        Objects.requireNonNull(owner);
        this.owner = owner;
        this.changeLog = changeLog;
    }

    @Override
    public void changed(AccessibilityTree oldTree, AccessibilityTree newTree) {
        long caret = owner.selection.caret;
        long anchor = owner.selection.anchor;
        // Compared and recorded before the early return, so selectionChanged is measured against
        // the previous callback, not the previous delivery.
        boolean selectionChanged = anchor != owner.watchedAnchor || caret != owner.watchedFocus;
        boolean moved = caret != owner.watchedFocus || owner.version != owner.watchedVersion;
        owner.watchedAnchor = anchor;
        owner.watchedFocus = caret;
        owner.watchedVersion = owner.version;

        // If the caret has not moved and the text is unchanged (so its line is too), no event is
        // sent, even when the selection changed.
        if (!moved) {
            return;
        }

        long line = owner.lines.lineOf(caret);
        ListenerEvent event = new ListenerEvent(
                new SelectionRange(anchor, caret),
                line,
                caret,
                selectionChanged);

        CellVisitor visit = new CellVisitor(
                owner.caretListener,
                event);

        String nodeId =
                owner.getSemanticId().asString();
        // Queued under the node id and current offset rather than called directly.
        changeLog.queueDelivery(
                nodeId,
                "caret moved",
                caret,
                visit);
    }
}
