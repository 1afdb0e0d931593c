/*
 * Single-child alignment container. Measuring hands the child the parent's maxima with the minima
 * dropped. Arranging measures the child inside the final bounds and shifts it by the horizontal
 * and vertical alignment. Semantics and hit testing are left to the child. Each measuring,
 * arranging and collecting method first checks the child's visibility or layout participation.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.OptionalInt;

/**
 * Container that aligns one content child on its native size when possible.
 *
 * <p>The control primarily delegates semantics (including traversal/focus) to
 * its child; it does not itself accept input. Measuring and arranging use the
 * child's preferred size subject to {@link Constraints}, then apply per-axis
 * {@link HorizontalAlignment} and {@link VerticalAlignment} within the final {@link Rect}.
 *
 */
public final class PlainTextControl extends ContainerElement {
    private final BaseControl content;
    /**
     * Horizontal alignment; onArrange uses it to turn free width into an x offset.
     */
    private final HorizontalAlignment scroll;
    /**
     * Vertical alignment; onArrange uses it to turn free height into a y offset.
     */
    private final VerticalAlignment sizeModel;

    public PlainTextControl(
        SemanticId semanticId,
        String text,
        BaseControl content,
        HorizontalAlignment horizontalAlignment,
        VerticalAlignment verticalAlignment
    ) {
        this(semanticId, FormattedText.of(text), content, horizontalAlignment, verticalAlignment);
    }

    private PlainTextControl(
        SemanticId semanticId,
        FormattedText label,
        BaseControl content,
        HorizontalAlignment horizontal,
        VerticalAlignment vertical
    ) {
        // Both public paths end here: the String is wrapped as FormattedText and every part is
        // bundled into one ControlSpec.
        this(new ControlSpec(semanticId, label, content, horizontal, vertical));
    }

    PlainTextControl(ControlSpec spec) {
        super(spec.id, spec.text, spec.child, Role.GROUP, spec.fit, null);
        this.content = spec.child;
        this.scroll = spec.horizontal;
        this.sizeModel = spec.vertical;
    }

    /** Starts the free-standing declarative builder. */
    public static AlignmentContainerBuilder builder(BaseControl content) {
        // Without an id or text, the builder uses the inherited unattachedSemanticId and an empty
        // label.
        return new AlignmentContainerBuilder(unattachedSemanticId, FormattedText.EMPTY, content);
    }

    /** Starts the free-standing declarative builder. */
    public static AlignmentContainerBuilder builder(SemanticId semanticId, String text, BaseControl content) {
        FormattedText label = FormattedText.of(text);
        return new AlignmentContainerBuilder(semanticId, label, content);
    }

    /** Returns the content child. */
    public BaseControl getContent() {
        return this.content;
    }

    public HorizontalAlignment getScroll() {
        return this.scroll;
    }

    public VerticalAlignment getSizeModel() {
        return this.sizeModel;
    }

    @Override
    public boolean isSemanticRoot() {
        // The container is a semantic root only when its child is visible and is itself a semantic
        // root.
        return this.content.effectiveVisibility().isVisible() && this.content.isSemanticRoot();
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    boolean hitsSelf(int x, int y) {
        // Never reports a hit on itself, so the container itself takes no pointer input.
        return false;
    }

    @Override
    protected Size measureContent(LayoutContext context, Constraints constraints) {
        if (!this.content.participatesInLayout(context)) {
            // A child outside layout makes the container measure as 0 by 0 passed through its own
            // constraints.
            return constraints.constrain(0L, 0L);
        } else {
            SizeRange width = constraints.widthRange();
            SizeRange height = constraints.heightRange();
            // Only maxima are forwarded. A width range of 100 to 200 reaches the child as at most
            // 200, so the child may report less than the container's minimum. The final constrain
            // call then applies the container's own constraints to the child's size.
            SizeRange widthLimit = resolveLimit(width);
            SizeRange heightLimit = resolveLimit(height);
            Constraints childConstraints = new Constraints(widthLimit, heightLimit);
            Size childSize = this.content.measureWithin(context, childConstraints);
            return constraints.constrain((long)childSize.width(), (long)childSize.height());
        }
    }

    @Override
    int measureExtent(LayoutContext context, int extent, BaseControl scope) {
        if (!this.content.participatesInLayout(context)) {
            return super.measureExtent(context, extent, scope);
        } else {
            // The given extent goes to the child as an upper bound only, with height unbounded,
            // and the child's resulting width feeds measureChildExtent.
            SizeRange width = resolveLimit(SizeRange.exactly(extent));
            SizeRange height = SizeRange.unbounded();
            Constraints constraints = new Constraints(width, height);
            int childWidth = this.content.measureWithin(context, constraints).width();
            return this.measureChildExtent(context, this.content, childWidth, scope);
        }
    }

    @Override
    void collectDescendants(LayoutContext context, List<BaseControl> scopes, int depth) {
        if (this.content.participatesInLayout(context)) {
            this.collectDescendantsOf(context, this.content, scopes, depth);
        }
    }

    @Override
    protected void onArrange(LayoutContext context) {
        if (!this.content.effectiveVisibility().isVisible()) {
            // A hidden child gets its layout reset instead of being measured or placed.
            this.content.resetLayout();
        } else {
            Rect bounds = this.getBounds();
            int width = bounds.width();
            int height = bounds.height();
            // With zero width or height there is no room to align in, so the child gets the whole
            // bounds without being measured.
            if (width != 0 && height != 0) {
                Constraints constraints = Constraints.of(width, height);
                Size size = this.content.measureWithin(context, constraints);
                int childWidth = size.width();
                int childHeight = size.height();
                // Free space is what the child leaves: bounds 100 wide and a child 60 wide leave
                // 40 for the horizontal alignment to turn into dx.
                int freeWidth = width - childWidth;
                int freeHeight = height - childHeight;
                int dx = this.scroll.align(freeWidth);
                int dy = this.sizeModel.offsetFor(freeHeight);
                // Position plus offset is summed as long and then clamped, so bounds near the int
                // limits cannot wrap around.
                long x = (long)bounds.x() + (long)dx;
                long y = (long)bounds.y() + (long)dy;
                int clampedX = clampToInt(x);
                int clampedY = clampToInt(y);
                Rect childBounds = new Rect(clampedX, clampedY, childWidth, childHeight);
                this.content.arrange(childBounds, context);
            } else {
                this.content.arrange(bounds, context);
            }
        }
    }

    private static SizeRange resolveLimit(SizeRange range) {
        OptionalInt maximum = range.getMaximum();
        if (maximum.isEmpty()) {
            return SizeRange.unbounded();
        } else {
            int value = maximum.getAsInt();
            return SizeRange.atMost(value);
        }
    }

    /**
     * Saturates instead of throwing: 2147483647 + 10 as a long clamps to Integer.MAX_VALUE, and
     * only values in range reach toIntExact.
     */
    private static int clampToInt(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else {
            return value < Integer.MIN_VALUE ? Integer.MIN_VALUE : Math.toIntExact(value);
        }
    }
}
