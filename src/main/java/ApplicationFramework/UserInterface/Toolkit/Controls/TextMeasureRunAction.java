/*
 * Same flow as the styled-text mutation, but builds a plain view: it gets the host's popup
 * dismissal outcome, then, if a control host exists for the window id, merges in the view made
 * from the text with the edit origin the caller passed in.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;
import java.util.Objects;

// Takes the pending invalidation and adds the view of the text when the window exists.
final class TextMeasureRunAction extends BaseTabNode {
    private final long windowId;
    private final ImmutableText text;
    private final TextEditOrigin measure;
    final FocusRouter owner;

    /**
     * Creates a <code>TextMeasureRunAction</code>.
     */
    TextMeasureRunAction(final FocusRouter owner, final long windowId, final ImmutableText text,
            final TextEditOrigin measure) {
        Objects.requireNonNull(owner);
        this.owner = owner;
        super();
        this.windowId = windowId;
        this.text = text;
        this.measure = measure;
    }

    @Override
    boolean isReversible() {
        return false;
    }

    @Override
    public Outcome effectKind() {
        final Outcome rv = this.owner.host.takePopupDismissal();
        final ControlHost data = this.owner.host.findControlHost(this.windowId);
        // When the window is gone, only the dismissal outcome is returned, so that step runs
        // whether or not the lookup succeeds.
        if(data == null)
            return rv;

        return(rv.merge(data.createView(this.text, this.measure)));
    }
}
