package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.LineAnnotations;
import java.util.Objects;

/**
 * Applies line annotations computed for one text version, but only if that version is not older
 * than the annotations shown and the edit log still maps it to the current text.
 */
final class LineAnnotationsUpdate extends ControlAction {

    private final CodeEditor owner;
    private final CodeTextVersion source;
    private final LineAnnotations annotations;
    private boolean done;

    LineAnnotationsUpdate(CodeEditor owner, CodeTextVersion source, LineAnnotations annotations) {
        this.owner = Objects.requireNonNull(owner);
        this.source = source;
        this.annotations = annotations;
    }

    @Override
    public Outcome computeResult() {
        long revision = source.getRevision();
        if (revision < owner.gutter.getAnnotationsPosition() || !owner.editLog.isCurrent(revision)) {
            return Outcome.NONE;
        }
        done = true;
        owner.gutter.setAnnotations(annotations, revision);
        owner.refreshHighlights();
        owner.invalidateView();
        return Outcome.REPAINT;
    }

    @Override
    public boolean isLocked() {
        return !done;
    }
}
