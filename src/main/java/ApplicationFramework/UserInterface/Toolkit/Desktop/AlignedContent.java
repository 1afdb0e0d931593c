/*
 * Wraps one child control and gives it this container's whole space: measuring passes the incoming
 * constraint straight to the child, and arranging hands the child this element's own bounds.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

final class AlignedContent
        extends ContainerElement {
    /**
     * The same child that is passed to the superclass, kept here so it can be measured and
     * arranged directly.
     */
    private final BaseControl myChild;

    AlignedContent(final SemanticId semanticId, final BaseControl child) {
        super(semanticId, child);

        myChild = child;
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    protected Size measureContent(final LayoutContext context, final Constraints rawConstraint) {
        return myChild.measureWithin(context, rawConstraint);
    }

    @Override
    protected void onArrange(final LayoutContext context) {
        // The child is placed at exactly this element's bounds, with no offset or inset.
        var bounds = getBounds();
        myChild.arrange(bounds, context);
    }
}
