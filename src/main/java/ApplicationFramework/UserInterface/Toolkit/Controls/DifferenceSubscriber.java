package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.LineDifference;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/**
 * Scheduled write that shows line differences computed between two versions of a difference
 * control's panes. It applies only while both editors are still at those versions, sized against
 * their current line counts; as a function of the write's revision it tells whether it applied.
 */
final class DifferenceSubscriber extends ControlAction implements Function<Long, Boolean> {

    private final CodeDifferenceControl owner;
    private final CodeTextVersion before;
    private final CodeTextVersion after;
    private final List<LineDifference> changes;
    private boolean applied;

    DifferenceSubscriber(CodeDifferenceControl owner, CodeTextVersion before, CodeTextVersion after,
                         List<LineDifference> changes) {
        this.owner = Objects.requireNonNull(owner);
        this.before = before;
        this.after = after;
        this.changes = changes;
    }

    @Override
    public Outcome computeResult() {
        if (owner.beforeEditor.getVersion() != before || owner.afterEditor.getVersion() != after) {
            return Outcome.NONE;
        }
        applied = true;
        owner.setDifference(new TextDiff(owner.beforeEditor.getDocumentLength(),
                owner.afterEditor.getDocumentLength(), changes));
        return Outcome.RELAYOUT;
    }

    @Override
    public boolean isLocked() {
        return !applied;
    }

    @Override
    public Boolean apply(Long revision) {
        return applied;
    }
}
