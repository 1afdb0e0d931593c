/*
 * Stacks two controls vertically: the first as a top line, the second filling the remaining
 * height, with the theme's spacing gap between them only when the first has height. When padded,
 * the first is inset horizontally by the gap on each side. measureContent, onArrange and
 * measureExtent apply this same geometry, and collectDescendants skips a first child whose
 * preferred height is zero.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.List;
import java.util.OptionalInt;

final class SplitBand extends ContainerElement {
	private final BaseControl first;
	private final BaseControl second;
	private final boolean padded;

	SplitBand(BaseControl first, BaseControl second, boolean padded) {
		super(
				unattachedSemanticId,
				FormattedText.EMPTY,
				List.of(
						first,
						second
				)
		);

		this.first = first;
		this.second = second;
		this.padded = padded;
	}

	@Override
	public boolean isSemanticRoot() {
		// The band reports itself a semantic root only while the second child is visible and is
		// itself a root.
		return this.second.effectiveVisibility().isVisible() && this.second.isSemanticRoot();
	}

	@Override
	protected boolean hasCustomMeasure() {
		return true;
	}

	/**
	 * The band itself never takes a hit.
	 */
	@Override
	boolean hitsSelf(int localX, int localY) {
		return false;
	}

	@Override
	protected Size measureContent(LayoutContext context, Constraints constraints) {
		int gap = arrangeGuarded(context);
		// Insets are computed in long so subtracting them in reduceBy cannot overflow.
		long horizontalInsets = this.padded ? 2L * gap : 0L;
		SizeRange width = constraints.width();
		SizeRange widthAfterPadding = reduceBy(width, horizontalInsets);
		SizeRange firstVertical = SizeRange.unbounded();
		Constraints firstConstraints = new Constraints(
				widthAfterPadding,
				firstVertical
		);
		Size firstPreferred = measureOrEmpty(this.first, context, firstConstraints);
		int firstHeight = firstPreferred.height();
		// A zero-height first takes no gap; with first height 20 and gap 8, the second's height
		// range shrinks by 28.
		long spacing = firstHeight == 0 ? 0L : (long) firstHeight + gap;
		SizeRange heightAfterSpacing = reduceBy(constraints.height(), spacing);
		Constraints secondConstraints = new Constraints(
				width,
				heightAfterSpacing
		);
		// The second child is measured against the full, unpadded width.
		Size secondPreferred = measureOrEmpty(this.second, context, secondConstraints);
		// The first's width counts, with its insets, only when it has height; the preferred width
		// is the larger of the two.
		long first = firstHeight == 0 ? 0L : firstPreferred.width() + horizontalInsets;
		long preferredWidth = Math.max(
				secondPreferred.width(),
				first
		);
		long preferredHeight = secondPreferred.height() + spacing;

		return constraints.constrain(
				preferredWidth,
				preferredHeight
		);
	}

	@Override
	protected void onArrange(LayoutContext context) {
		Rect bounds = this.getBounds();
		int x = bounds.x();
		int y = bounds.y();
		int width = bounds.width();
		int height = bounds.height();
		int gap = arrangeGuarded(context);
		int topHeight = 0;

		if (this.first.effectiveVisibility().isVisible()) {
			// The inset is capped at half the width so lineWidth cannot go negative; width 10 with
			// gap 8 gives inset 5 and lineWidth 0.
			int inset = this.padded ? Math.min(gap, width / 2) : 0;
			int lineWidth = width - 2 * inset;
			SizeRange exactLineWidth = SizeRange.exactly(lineWidth);
			SizeRange topVertical = SizeRange.unbounded();
			Constraints firstProbe = new Constraints(
					exactLineWidth,
					topVertical
			);
			// The top line's height is clamped to the band's height.
			topHeight = Math.min(
					this.first.measureWithin(context, firstProbe).height(),
					height
			);
			Rect topBounds = new Rect(
					x + inset,
					y,
					lineWidth,
					topHeight
			);

			this.first.arrange(topBounds, context);
		} else {
			// Hidden children have their bounds cleared rather than keeping stale ones.
			this.first.clearBounds();
		}

		if (!this.second.effectiveVisibility().isVisible()) {
			this.second.clearBounds();

			return;
		}

		// Clamping to height keeps the remaining height non-negative; height 100, top 95 and gap 8
		// give bodyTop 100, leaving the second 0 rows.
		int bodyTop = topHeight == 0 ? 0 : Math.min(height, topHeight + gap);
		Rect remaining = new Rect(
				x,
				y + bodyTop,
				width,
				height - bodyTop
		);

		this.second.arrange(remaining, context);
	}

	@Override
	void collectDescendants(LayoutContext context, List<BaseControl> out, int maxDepth) {
		if (this.first.isPresent(context)) {
			SizeRange unboundedWidth = SizeRange.unbounded();
			SizeRange unboundedHeight = SizeRange.unbounded();
			Constraints unboundedConstraints = new Constraints(
					unboundedWidth,
					unboundedHeight
			);
			// The first is measured without limits only to learn whether it has any height; a
			// zero-height first contributes no descendants.
			Size preferred = this.first.measureWithin(context, unboundedConstraints);

			if (preferred.height() > 0) {
				collectDescendantsOf(context, this.first, out, maxDepth);
			}
		}

		if (this.second.isPresent(context)) {
			collectDescendantsOf(context, this.second, out, maxDepth);
		}
	}

	@Override
	int measureExtent(LayoutContext context, int paintOrigin, BaseControl descendant) {
		int gap = arrangeGuarded(context);
		// paintOrigin serves as the width here, reduced by the same capped insets onArrange uses.
		int available = paintOrigin - 2 * (this.padded ? Math.min(
				gap,
				paintOrigin / 2
		) : 0);

		if (this.first.isAncestorOrSelfOf(descendant)) {
			return measureChildExtent(context, this.first, available, descendant);
		}

		// Descendants of neither child fall back to the base measurement.
		if (!this.second.isAncestorOrSelfOf(descendant)) {
			return super.measureExtent(context, paintOrigin, descendant);
		}

		int topHeight = 0;

		if (this.first.isPresent(context)) {
			Constraints topConstraints = Constraints.ofWidth(available);
			int measuredHeight = this.first.measureWithin(context, topConstraints).height();
			// addExact throws ArithmeticException on overflow rather than wrapping to a wrong
			// offset.
			topHeight = measuredHeight == 0 ? 0 : Math.addExact(
					measuredHeight,
					gap
			);
		}

		return Math.addExact(
				topHeight,
				measureChildExtent(context, this.second, paintOrigin, descendant)
		);
	}

	/**
	 * Returns the theme's spacing token as an int; it serves as both the gap and the padding
	 * inset.
	 */
	private static int arrangeGuarded(LayoutContext context) {
		return context.theme().get(ThemeTokens.spacing).intValue();
	}

	private static Size measureOrEmpty(BaseControl control, LayoutContext context, Constraints constraints) {
		if (!control.isPresent(context)) {
			return new Size(
					0,
					0
			);
		}

		return control.measureWithin(context, constraints);
	}

	/**
	 * Subtracts amount from both bounds, flooring each at 0 and keeping an unbounded maximum
	 * unbounded; 50..100 reduced by 80 gives 0..20.
	 */
	private static SizeRange reduceBy(SizeRange range, long amount) {
		int minimum = Math.toIntExact(Math.max(
				0L,
				(long) range.getMinimum() - amount
		));
		OptionalInt reportedMaximum = range.getMaximum();

		if (reportedMaximum.isEmpty()) {
			return SizeRange.atLeast(minimum);
		}

		int maximum = Math.toIntExact(Math.max(
				0L,
				(long) reportedMaximum.getAsInt() - amount
		));

		// The minimum is capped at the maximum so the range stays valid.
		return SizeRange.between(
				Math.min(
						minimum,
						maximum
				),
				maximum
		);
	}
}
