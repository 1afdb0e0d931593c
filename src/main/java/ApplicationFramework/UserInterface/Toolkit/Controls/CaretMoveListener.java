package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTree;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.TreeChangeListener;

/**
 * Delivers a caret event when the caret offset or line differs from the last values reported.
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
        // Compared with != and recorded before the early return, so selectionChanged is measured
        // against the previous callback, not the previous delivery.
        boolean selectionChanged = owner.selection
                != owner.reportedSelection;
        owner.reportedSelection = owner.selection;

        // If the caret has not moved, no event is sent, even when the selection changed.
        if (owner.caret.offset == owner.reportedOffset
                && owner.caret.line == owner.reportedLine) {
            return;
        }

        owner.reportedOffset = owner.caret.offset;
        owner.reportedLine = owner.caret.line;

        ListenerEvent event = new ListenerEvent(
                owner.selection,
                owner.caret.line,
                owner.caret.offset,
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
                owner.caret.offset,
                visit);
    }
}
