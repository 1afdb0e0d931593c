/*
 * Lays out one child inside a box with the configured width-to-height proportion. Measuring
 * derives the missing side from a fixed side, or pads the child's own size out to the ratio, and
 * rounds up in both cases. Arranging fits the largest ratio box inside the assigned bounds, rounds
 * down, and centers it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

public final class AspectRatioContainer extends ContainerElement {

	private final BaseControl content;

	private final int widthRatio;

	private final int heightRatio;

	public AspectRatioContainer(SemanticId semanticId, String semanticName,
			BaseControl content, int widthRatio, int heightRatio) {
		this(semanticId, FormattedText.of(semanticName), content, widthRatio, heightRatio);
	}

	private AspectRatioContainer(SemanticId semanticId, FormattedText semanticName,
			BaseControl content, int widthRatio, int heightRatio) {
		this(new AspectRatioSpec(semanticId, semanticName, content, widthRatio, heightRatio));
	}

	AspectRatioContainer(AspectRatioSpec spec) {
		super(spec.semanticId, spec.semanticName, spec.content, Role.CONTAINER,
				spec.alignment, null);
		this.content = spec.content;
		this.widthRatio = spec.widthRatio;
		this.heightRatio = spec.heightRatio;
	}

	public static AspectRatioContainerBuilder unattachedBuilder(BaseControl content) {
		return new AspectRatioContainerBuilder(
				unattachedSemanticId, FormattedText.EMPTY, content);
	}

	public static AspectRatioContainerBuilder ofSemantic(SemanticId semanticId,
			String semanticName, BaseControl content) {
		FormattedText name = FormattedText.of(semanticName);
		return new AspectRatioContainerBuilder(semanticId, name, content);
	}

	public BaseControl getContent() {
		return content;
	}

	public int getWidthRatio() {
		return widthRatio;
	}

	public int getHeightRatio() {
		return heightRatio;
	}

	/**
	 * The container is a semantic root only through its child, and only while that child is
	 * visible.
	 */
	@Override
	public boolean isSemanticRoot() {
		return content.effectiveVisibility().isVisible()
				&& content.isSemanticRoot();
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
		// If the child cannot be measured, the container asks for the smallest size the
		// constraints allow.
		if (!content.canMeasure(context)) {
			return constraints.resolve(0, 0);
		}

		SizeRange widthRange = constraints.widthRange();
		SizeRange heightRange = constraints.heightRange();
		// With a fixed width, height is ceil(width * heightRatio / widthRatio). At 16:9, a width
		// of 100 gives 900 / 16 = 56.25, which rounds up to 57; the height range then clamps that
		// value.
		if (widthRange.isFixed()) {
			int ownerWidth = widthRange.getMinimum();
			long ratioHeight =
					ceilMultiplyDivide(ownerWidth, heightRatio, widthRatio);
			// In a limited context, the height is capped at the child's own ratio-padded height.
			if (context.isLimited()) {
				ratioHeight = Math.min(ratioHeight,
						measureCore(context, Constraints.unbounded()).height());
			}
			int ownerHeight = heightRange.resolve(ratioHeight);
			return new Size(ownerWidth, ownerHeight);
		}

		// A fixed height mirrors the fixed-width case: width is ceil(height * widthRatio /
		// heightRatio).
		if (heightRange.isFixed()) {
			int ownerHeight = heightRange.getMinimum();
			long ratioWidth =
					ceilMultiplyDivide(ownerHeight, widthRatio, heightRatio);
			int ownerWidth = widthRange.resolve(ratioWidth);
			return new Size(ownerWidth, ownerHeight);
		}

		return measureCore(context, constraints);
	}

	/**
	 * Compares width * heightRatio with height * widthRatio in long arithmetic and grows the
	 * shorter side to match the ratio. A 40x10 child at 2:1 gives 40 against 20, so height becomes
	 * ceil(40 * 1 / 2) = 20 and the size is 40x20 before the constraints resolve it.
	 */
	private Size measureCore(LayoutContext context, Constraints constraints) {
		Size contentSize = content.measureWithin(context, constraints);
		int contentWidth = contentSize.width();
		int contentHeight = contentSize.height();
		long width = contentWidth;
		long height = contentHeight;
		long widthProduct = (long) contentWidth * heightRatio;
		long heightProduct = (long) contentHeight * widthRatio;
		if (widthProduct > heightProduct) {
			height = ceilMultiplyDivide(contentWidth, heightRatio, widthRatio);
		} else if (widthProduct < heightProduct) {
			width = ceilMultiplyDivide(contentHeight, widthRatio, heightRatio);
		}
		return constraints.resolve(width, height);
	}

	@Override
	protected void onArrange(LayoutContext context) {
		if (!content.effectiveVisibility().isVisible()) {
			content.clearBounds();
			return;
		}
		Rect ownerRect = getBounds();
		int ownerX = ownerRect.x();
		int ownerY = ownerRect.y();
		int ownerWidth = ownerRect.width();
		int ownerHeight = ownerRect.height();

		// An owner with zero width or zero height passes its empty bounds to the child unchanged,
		// without fitting a ratio box.
		if (ownerWidth == 0 || ownerHeight == 0) {
			content.arrange(ownerRect, context);
			return;
		}

		Size fitted = fitRatio(ownerWidth, ownerHeight);
		int width = fitted.width();
		int height = fitted.height();
		// The leftover space is split evenly, and an odd remainder leaves the extra cell after the
		// child.
		int horizontalCells = (ownerWidth - width) / 2;
		int verticalCells = (ownerHeight - height) / 2;

		// The offsets are summed as long and then clamped, so positions near the int limits do not
		// wrap.
		long minXLong = (long) ownerX + horizontalCells;
		long minYLong = (long) ownerY + verticalCells;
		int minX = clampToInt(minXLong);
		int minY = clampToInt(minYLong);

		Rect target = new Rect(minX, minY, width, height);
		content.arrange(target, context);
	}

	/**
	 * Works out which side limits the fit and floors the other side. A 100x100 owner at 16:9 gives
	 * 900 <= 1600, so height is 900 / 16 = 56, the box is 100x56, and 22 cells are left above and
	 * below it. Neither side drops below 1.
	 */
	private Size fitRatio(int ownerWidth, int ownerHeight) {
		long widthByHeight = (long) ownerWidth * heightRatio;
		long heightByWidth = (long) ownerHeight * widthRatio;
		if (widthByHeight <= heightByWidth) {
			int height = Math.toIntExact(Math.max(1, widthByHeight / widthRatio));
			return new Size(ownerWidth, height);
		}

		int width = Math.toIntExact(Math.max(1, heightByWidth / heightRatio));
		return new Size(width, ownerHeight);
	}

	private static int requirePositive(int value, String name) {
		if (value <= 0) {
			throw new IllegalArgumentException(name + " must be positive");
		}
		return value;
	}

	// left * right / divisor, rounded up
	private static long ceilMultiplyDivide(int left, int right, int divisor) {
		// The product is taken as a long so that two large ints cannot overflow before the
		// division; any nonzero remainder adds one.
		long product = (long) left * right;
		long floor = product / divisor;
		return product % divisor == 0 ? floor : floor + 1;
	}

	private static int clampToInt(long value) {
		if (value > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		if (value < Integer.MIN_VALUE) {
			return Integer.MIN_VALUE;
		}
		return Math.toIntExact(value);
	}
}
