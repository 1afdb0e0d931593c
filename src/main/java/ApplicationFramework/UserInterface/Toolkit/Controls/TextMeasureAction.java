/*
 * Non-reversible mutation on the router's host: it first gets the host's popup dismissal outcome,
 * then looks up the control host for the stored window id and, if found, merges in the styled view
 * built from the text and composition with input-method origin.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;
import java.util.Objects;

// Takes the pending invalidation and adds the styled view of the text when the window exists.
final class TextMeasureAction extends Mutation {
    private final long windowId;
    private final ImmutableText text;
    private final TextComposition format;
    final FocusRouter owner;

    /**
     * Creates a <code>TextMeasureAction</code>.
     */
    TextMeasureAction(final FocusRouter owner, final long windowId, final ImmutableText text,
            final TextComposition format) {
        // The owner is null-checked and stored before super(), so the field is already set when
        // the superclass constructor runs.
        Objects.requireNonNull(owner);
        this.owner = owner;
        super();
        this.windowId = windowId;
        this.text = text;
        this.format = format;
    }

    @Override
    boolean isReversible() {
        return false;
    }

    @Override
    public Outcome effectKind() {
        final Outcome rv = this.owner.host.takePopupDismissal();
        final ControlHost data = this.owner.host.findControlHost(this.windowId);
        // A missing window still returns the dismissal outcome rather than no outcome.
        if(data == null)
            return rv;

        return(rv.merge(data.createStyledView(this.text, this.format, TextEditOrigin.INPUT_METHOD)));
    }
}
