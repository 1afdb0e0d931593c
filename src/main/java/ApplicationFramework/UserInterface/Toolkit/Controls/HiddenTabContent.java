/*
 * Wraps one content control in a container element that sizes and places it exactly as the content
 * asks. Measuring is delegated to the content's measureWithin, and arranging hands the content
 * this element's own bounds. The element never hits itself in hit testing and takes its
 * semantic-root status from the content.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

final class HiddenTabContent extends ContainerElement {
    private final BaseControl content;

    HiddenTabContent(
        SemanticId semanticId,
        String autoName,
        BaseControl content,
        ControlVisibility visibility) {
        super(
            semanticId,
            autoName,
            content,
            new Alignment(true, visibility),
            false);

        this.content = content;
    }

    @Override
    public boolean isSemanticRoot() {
        return this.content.isSemanticRoot();
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    boolean hitsSelf(int x, int y) {
        return false;
    }

    @Override
    protected Size measureContent(LayoutContext context, Constraints constraints) {
        return this.content.measureWithin(context, constraints);
    }

    @Override
    protected void onArrange(LayoutContext context) {
        var lb = this.getBounds();
        // The content receives a new Rect built from the element's current bounds, not the bounds
        // object itself.
        var contentBounds = new Rect(lb.getX(), lb.getY(), lb.getWidth(), lb.getHeight());
        this.content.arrange(contentBounds, context);
    }
}
