/*
 * Stacks controls in one region, sized to fit the largest visible child. Measurement takes two
 * passes over the visible children: the first finds the widest natural width, and the second
 * measures every height at that final width. Arranging then gives each visible child the overlay's
 * whole bounds, so onArrange depends on getBounds having been set beforehand. Every constructor
 * passes through to the ContainerElement constructor with an identity, a formatted name, the
 * children and an alignment, which defaults to Alignment.DEFAULT.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;

/**
 * Stacks its children in one shared region.
 */
public final class AlignedOverlay extends ContainerElement
{
    public AlignedOverlay(final List<? extends BaseControl> children)
    {
        // An overlay built from children alone gets the unattached identity and an empty name.
        this(unattachedSemanticId, FormattedText.EMPTY, children);
    }

    public AlignedOverlay(
        final SemanticId id,
        final String semanticName,
        final List<? extends BaseControl> children)
    {
        this(id, FormattedText.of(semanticName), children);
    }

    private AlignedOverlay(
        final SemanticId id,
        final FormattedText semanticName,
        final List<? extends BaseControl> children)
    {
        this(id, semanticName, children, Alignment.DEFAULT);
    }

    public AlignedOverlay(
        final SemanticId id,
        final String semanticName,
        final List<? extends BaseControl> children,
        final Alignment alignment)
    {
        this(id, FormattedText.of(semanticName), children, alignment);
    }

    private AlignedOverlay(
        final SemanticId id,
        final FormattedText semanticName,
        final List<? extends BaseControl> children,
        final Alignment alignment)
    {
        super(id, semanticName, children, alignment);
    }

    @Override
    protected boolean hasCustomMeasure()
    {
        return true;
    }

    /** The overlay itself is never hit; only its children are. */
    @Override
    boolean hitsSelf(final int x, final int y)
    {
        // Hit testing fails for every point, so a hit can land only on a child.
        return false;
    }

    /** Aggregate the maximum visible child in each dimension. */
    @Override
    protected Size measureContent(final LayoutContext context, final Constraints constraints)
    {
        final List<BaseControl> targets = children();
        final SizeRange targetWidth = constraints.width();
        final SizeRange targetHeight = constraints.height();
        // Nothing has been consumed yet, so the full height range is passed on with 0 consumed.
        final SizeRange height = subtractConsumed(targetHeight, 0L);
        final int width;

        // A fixed width is taken as is, and the width pass over the children is skipped entirely.
        if (targetWidth.isFixed())
        {
            width = targetWidth.getMinimum();
        }
        else
        {
            // Each child reports its natural width under an unbounded width and a height of at
            // most 0.
            final SizeRange widthBounds = SizeRange.unbounded();
            final SizeRange widthHeight = SizeRange.atMost(0);

            final Constraints widthConstraints = new Constraints(widthBounds, widthHeight);
            int measuredWidth = 0;
            for (final BaseControl target : targets)
            {
                if (!target.isVisibleIn(context))
                {
                    // Hidden children add nothing, so an overlay with no visible child measures a
                    // width of 0 before resolving.
                    continue;
                }
                measuredWidth = Math.max(
                    measuredWidth,
                    target.measureWithin(context, widthConstraints).width());
            }
            // Widths 40 and 70 give a measured width of 70, which the parent's width range then
            // resolves.
            width = targetWidth.resolve(measuredWidth);
        }

        // Heights are measured at the final width, so a child whose height depends on its width,
        // such as wrapped text, reports the height it will really need.
        final SizeRange fixedWidth = SizeRange.exactly(width);

        int measuredHeight = 0;
        final Constraints heightConstraints = new Constraints(fixedWidth, height);
        for (final BaseControl target : targets)
        {
            if (!target.isVisibleIn(context))
            {
                continue;
            }
            measuredHeight = Math.max(
                measuredHeight,
                target.measureWithin(context, heightConstraints).height());
        }

        // The tallest visible child sets the height, resolved against the parent's height range
        // the same way the width was.
        final int resolvedHeight = targetHeight.resolve(measuredHeight);
        return new Size(width, resolvedHeight);
    }

    /** Arrange every visible child in the full bounds; hidden children lose their bounds. */
    @Override
    protected void onArrange(final LayoutContext context)
    {
        final Rect current = getBounds();
        // Every visible child gets a region equal to the overlay's full bounds, so children
        // overlap rather than tile.
        final Rect region = new Rect(current.x(), current.y(), current.width(), current.height());
        for (final BaseControl element : children())
        {
            // This check uses effectiveVisibility, while measurement uses isVisibleIn(context).
            if (!element.effectiveVisibility().isVisible())
            {
                // Clearing the bounds stops a hidden child from keeping the position it had when
                // it was last visible.
                element.clearBounds();
                continue;
            }
            element.arrange(region, context);
        }
    }
}
