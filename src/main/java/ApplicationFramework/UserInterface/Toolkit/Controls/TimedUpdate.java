/*
 * Installs a computed highlight source on a code editor only if it was built from a revision that
 * is still current. On success it records the revision, refreshes highlights, invalidates the view
 * and requests a repaint.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightSource;

final class TimedUpdate extends ControlAction {
    final CodeEditor owner;
    private final CodeTextVersion source;
    private final HighlightSource target;
    private boolean done;

    TimedUpdate(CodeEditor owner,
            CodeTextVersion source,
            HighlightSource target) {
        super();
        Objects.requireNonNull(owner);
        this.owner = owner;
        this.source = source;
        this.target = target;
    }

    @Override
    public Outcome computeResult() {
        long revision = source.getRevision();
        // Stale results are dropped. With highlightRevision at 7, a result for revision 5 returns
        // NONE, as does a revision the edit log no longer reports as current.
        if (revision < owner.highlightRevision
                || !owner.editLog.isCurrent(revision)) {
            return Outcome.NONE;
        }
        // Highlights and revision are stored before refreshHighlights runs, so the refresh sees
        // the new source.
        done = true;
        owner.highlights = target;
        owner.highlightRevision = revision;
        owner.refreshHighlights();
        owner.invalidateView();
        return Outcome.REPAINT;
    }

    @Override
    public boolean isLocked() {
        return !done;
    }
}
