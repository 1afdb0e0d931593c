package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;
import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

/**
 * Applies a layer (gutter marks, line annotations or underlines) computed for one text version,
 * but only if that version is not older than the layer shown and the edit log still maps it to
 * the current text.
 */
final class LayerUpdate extends ControlAction {

    private final CodeEditor owner;
    private final CodeTextVersion source;
    private final LongSupplier shownRevision;
    private final LongConsumer apply;
    private boolean done;

    /** {@code apply} stores the layer under the revision it is given. */
    LayerUpdate(CodeEditor owner, CodeTextVersion source, LongSupplier shownRevision, LongConsumer apply) {
        this.owner = Objects.requireNonNull(owner);
        this.source = source;
        this.shownRevision = shownRevision;
        this.apply = apply;
    }

    @Override
    public Outcome computeResult() {
        long revision = source.getRevision();
        if (revision < shownRevision.getAsLong() || !owner.editLog.isCurrent(revision)) {
            return Outcome.NONE;
        }
        done = true;
        apply.accept(revision);
        owner.refreshHighlights();
        owner.invalidateView();
        return Outcome.REPAINT;
    }

    @Override
    public boolean isLocked() {
        return !done;
    }
}
