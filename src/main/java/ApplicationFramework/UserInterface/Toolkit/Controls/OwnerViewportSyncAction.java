package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PageSize;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PdfDocument;

import java.util.Objects;

/**
 * Swaps a new document into a {@link PageViewer} and clamps its page index into the new
 * document's range.
 */
final class OwnerViewportSyncAction extends ControlAction {

    private final PdfDocument target;
    final PageViewer owner;

    OwnerViewportSyncAction(final PageViewer owner, final PdfDocument target) {
        this.owner = Objects.requireNonNull(owner);
        this.target = target;
    }

    /** Swaps the document and clamps the page index into its range, then repaints, and
     *  relays out too when the swap changed the page size. */
    @Override
    public Outcome computeResult() {
        // This is an identity comparison. The same instance returns NONE and leaves the page index
        // untouched.
        if (owner.document == target) return Outcome.NONE;
        // The old page size is read before the swap so the two documents can be compared.
        final PageSize before = owner.document.getPageSize();
        final PageSize after = target.getPageSize();
        owner.document = target;
        // Only the upper bound is applied: index 7 in a 5-page document becomes 4, and an index
        // already in range stays as it is.
        owner.pageIndex = Math.min(owner.pageIndex, target.getPageCount() - 1);
        // A relayout is requested only when the page size differs between the two documents.
        if (before.equals(after)) return Outcome.of(InvalidationKind.PAINT);
        return Outcome.of(InvalidationKind.LAYOUT, InvalidationKind.PAINT);
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
