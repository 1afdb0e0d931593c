package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CodeLineMarks;
import java.util.Objects;

/**
 * Applies gutter marks computed for one text version, but only if that version is not older than the
 * marks shown and the edit log still maps it to the current text.
 */
final class LineMarksUpdate extends ControlAction {

    private final CodeEditor owner;
    private final CodeTextVersion source;
    private final CodeLineMarks marks;
    private boolean done;

    LineMarksUpdate(CodeEditor owner, CodeTextVersion source, CodeLineMarks marks) {
        this.owner = Objects.requireNonNull(owner);
        this.source = source;
        this.marks = marks;
    }

    @Override
    public Outcome computeResult() {
        long revision = source.getRevision();
        if (revision < owner.gutter.getMarksPosition() || !owner.editLog.isCurrent(revision)) {
            return Outcome.NONE;
        }
        done = true;
        owner.gutter.setMarks(marks, revision);
        owner.refreshHighlights();
        owner.invalidateView();
        return Outcome.REPAINT;
    }

    @Override
    public boolean isLocked() {
        return !done;
    }
}
