package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CaretStyle;
import java.util.Objects;

/**
 * Applies underlines computed for one text version, but only if that version is not older than the
 * underlines shown and the edit log still maps it to the current text.
 */
final class UnderlinesUpdate extends ControlAction {

    private final CodeEditor owner;
    private final CodeTextVersion source;
    private final CaretStyle underlineSource;
    private boolean done;

    UnderlinesUpdate(CodeEditor owner, CodeTextVersion source, CaretStyle underlineSource) {
        this.owner = Objects.requireNonNull(owner);
        this.source = source;
        this.underlineSource = underlineSource;
    }

    @Override
    public Outcome computeResult() {
        long revision = source.getRevision();
        if (revision < owner.underlines.getFocusId() || !owner.editLog.isCurrent(revision)) {
            return Outcome.NONE;
        }
        done = true;
        owner.underlines.setUnderlines(underlineSource, revision);
        owner.refreshHighlights();
        owner.invalidateView();
        return Outcome.REPAINT;
    }

    @Override
    public boolean isLocked() {
        return !done;
    }
}
