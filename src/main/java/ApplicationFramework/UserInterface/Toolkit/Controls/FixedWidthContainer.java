/*
 * Wraps a single control and gives it an exact width, scaled through SafeScaler with the theme
 * when the scaled flag is set, while the height follows the content's own measurement within the
 * incoming height range. Measuring passes the pinned width down to the child as an exact range.
 * Arranging then hands the child the container's whole bounds, or clears the child's bounds when
 * it is not laid out. Instances come from the public constructor or from
 * FixedWidthContainerBuilder, both through FixedWidthContainerParts.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Concrete fixed-width container. Construct via
 * {@link #newBuilder(SemanticId, String, BaseControl)}.
 */
public final class FixedWidthContainer extends ContainerElement {

    private final BaseControl content;
    private final int width;
    private final boolean scaled;

    /**
     * @param semanticId the stable semantics identifier
     * @param debugName optional diagnostic label
     * @param content the wrapped content control
     * @param width fixed width in logical px
     */
    public FixedWidthContainer(final SemanticId semanticId, final String debugName,
            final BaseControl content, final int width) {
        // The debug name is wrapped with FormattedText.of and used as the container's label.
        this(semanticId, FormattedText.of(debugName), content, width);
    }

    private FixedWidthContainer(final SemanticId semanticId, final FormattedText label,
            final BaseControl content, final int width) {
        this(new FixedWidthContainerParts(semanticId, label, content, width));
    }

    /** Builder-backed constructor; the width is resolved against the measurer at {@link #measureContent}. */
    FixedWidthContainer(final FixedWidthContainerParts t) {
        super(t.semanticId, t.label, t.content, Role.GROUP, t.padding, null);
        this.content = t.content;
        this.width = t.width;
        this.scaled = t.scaled;
    }

    /**
     * @param content the wrapped content control
     * @return the builder
     */
    public static FixedWidthContainerBuilder unattachedBuilder(
            final BaseControl content) {
        // Starts with the unattached semantic id and an empty label; withSemanticId can replace
        // the id before build.
        return new FixedWidthContainerBuilder(
            unattachedSemanticId,
            FormattedText.EMPTY, content);
    }

    /**
     * @param semanticId the stable semantics identifier
     * @param debugName optional diagnostic label
     * @param content the wrapped content control
     * @return the builder
     */
    public static FixedWidthContainerBuilder newBuilder(
            final SemanticId semanticId, final String debugName,
            final BaseControl content) {
        final FormattedText label = FormattedText.of(debugName);
        return new FixedWidthContainerBuilder(semanticId, label, content);
    }

    public BaseControl getContent() { return content; }

    public int getFixedWidth() { return width; }

    @Override public boolean isSemanticRoot() {
        return content.effectiveVisibility().isLaidOut()
            && content.isSemanticRoot();
    }

    @Override protected boolean hasCustomMeasure() { return true; }

    @Override boolean hitsSelf(final int x, final int y) { return false; }

    @Override protected Size measureContent(
            final LayoutContext measurer, final Constraints constraints) {
        // An excluded child takes no space.
        if (!content.isIncluded(measurer)) {
            return constraints.constrain(0L, 0L);
        }
        final SizeRange perpendicular = constraints.height();
        final Theme theme = measurer.getTheme();
        // The width is resolved at each measure against the current theme, so a theme change
        // alters a scaled width without rebuilding the container.
        final int resolved = scaled ? SafeScaler.scale(theme, width) : width;
        final SizeRange pinnedWidth = SizeRange.exactly(resolved);
        final Constraints childConstraints =
            new Constraints(pinnedWidth, perpendicular);
        final Size contentMeasured =
            content.measureWithin(measurer, childConstraints);
        // The width is the resolved value, not the child's measured width; for example width 120,
        // not scaled, with the child measuring 40 high, gives a request of 120 by 40 to
        // constraints.constrain.
        return constraints.constrain((long) resolved, (long) contentMeasured.height());
    }

    @Override protected void onArrange(final LayoutContext measurer) {
        if (!content.effectiveVisibility().isLaidOut()) {
            // A child that is not laid out gets its bounds cleared, so it keeps none from an
            // earlier arrange.
            content.clearBounds();
            return;
        }
        final Rect contentBounds =
            getBounds();
        // The child receives the container's whole bounds.
        content.arrange(contentBounds, measurer);
    }

    private static int requirePositive(final int value, final String field) {
        if (value <= 0) {
            throw new IllegalArgumentException(field + " must be positive");
        }
        return value;
    }

}
