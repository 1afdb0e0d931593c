package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy;
import ApplicationFramework.UserInterface.Toolkit.Desktop.ContentSizing;
import ApplicationFramework.UserInterface.Toolkit.Desktop.InitialPlacement;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPlacementState;

import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Objects;
import java.util.Optional;

/**
 * Computes the placement result and the fitted content constraints for a
 * desktop window's content.
 */
final class WindowLayoutCalculator
{
	/**
	 * Holds only static methods and is never instantiated.
	 */
	private WindowLayoutCalculator()
	{
		super();
	}

	/**
	 * Computes both the placement result and the fitted constraints for the
	 * content area of a window in the restored state.
	 *
	 * @param window The content of the window.
	 * @param authored The authored content constraints.
	 * @param policy The initial window size policy.
	 * @param screenBounds The bounds of the screen, screen coordinates.
	 * @param screenInsets The insets of the screen.
	 * @return The placement result and the constraints to use for layout.
	 */
	static ContentPlacementResult layout(WindowContent window, WindowSizeConstraints authored, InitialWindowSizePolicy policy, Rectangle screenBounds, Insets screenInsets)
	{
		// The restored state is the only placement this entry point uses.
		return layoutWithPlacement(window, authored, policy, InitialPlacement.ofState(WindowPlacementState.RESTORED), screenBounds, screenInsets);
	}

	/**
	 * Computes placement and content constraints for an initial placement.
	 * <p>
	 * The content is measured and fitted to the screen. When the authored
	 * constraints are a content minimum or the placement carries stored normal
	 * outer bounds, the content is not further fitted to the size policy.
	 *
	 * @param window The content of the window.
	 * @param authored The authored content constraints.
	 * @param policy The initial window size policy.
	 * @param placement The initial placement.
	 * @param screenBounds The bounds of the screen, screen coordinates.
	 * @param screenInsets The insets of the screen.
	 * @return The placement result and the constraints to use for layout.
	 */
	static ContentPlacementResult layoutWithPlacement(WindowContent window, WindowSizeConstraints authored, InitialWindowSizePolicy policy, InitialPlacement placement, Rectangle screenBounds, Insets screenInsets)
	{
		WindowContent content;
		WindowSizeConstraints authoredConstraints;
		InitialWindowSizePolicy sizePolicy;
		InitialPlacement initialPlacement;
		Rectangle bounds;
		Insets insets;
		Size usable;
		WindowSizeConstraints measuredAuthored;
		WindowSizeConstraints placed;
		WindowSizeConstraints fitted;

		content = Objects.requireNonNull(window, "windowContent");
		authoredConstraints = Objects.requireNonNull(authored, "authoredConstraints");
		sizePolicy = Objects.requireNonNull(policy, "policy");
		initialPlacement = Objects.requireNonNull(placement, "placement");
		bounds = Objects.requireNonNull(screenBounds, "screenBounds");
		insets = Objects.requireNonNull(screenInsets, "screenInsets");

		usable = PlacementResult.usableAreaSize(bounds, insets);
		// Measured against the usable area. This unfitted result is returned as the second value
		// on both paths.
		measuredAuthored = ContentSizing.measureContent(content, authoredConstraints, usable);
		// Both paths start from the screen-fitted constraints; only the second one refines them by
		// measurement.
		placed = PlacementResult.fitToScreen(measuredAuthored, bounds, insets);
		// A content minimum or stored normal bounds keeps the screen-fitted constraints, and the
		// policy is never applied.
		if(authored.isContentMinimum() || initialPlacement.getNormalOuterBounds().isPresent())
			return new ContentPlacementResult(placed, measuredAuthored);

		// Fit the content to the size policy within the usable area.
		fitted = fitContent(content, placed, sizePolicy, usable);

		return new ContentPlacementResult(fitted, measuredAuthored);
	}

	/**
	 * Computes the constraints to use for layout once the placement result has
	 * been determined.
	 *
	 * @param window The content of the window.
	 * @param placed The measured and fitted placement result.
	 * @param policy The initial window size policy.
	 * @param usable The usable area for content.
	 * @return The constraints to use for layout.
	 */
	static WindowSizeConstraints fitContent(WindowContent window, WindowSizeConstraints placed, InitialWindowSizePolicy policy, Size usable)
	{
		WindowContent content;
		WindowSizeConstraints fittedConstraints;
		InitialWindowSizePolicy sizePolicy;
		Size usableArea;

		content = Objects.requireNonNull(window, "windowContent");
		fittedConstraints = Objects.requireNonNull(placed, "fittedConstraints");
		sizePolicy = Objects.requireNonNull(policy, "policy");
		usableArea = Objects.requireNonNull(usable, "usableAreaSize");

		// When the policy does not constrain content, nothing is measured and the input is
		// returned as is.
		if(!sizePolicy.constrainsContent())
			return fittedConstraints;

		// May throw IllegalArgumentException when the usable area is below the minimum on a
		// constrained axis.
		return applyMeasured(fittedConstraints, sizePolicy, content.measure(usableRange(fittedConstraints,sizePolicy, usableArea)));
	}

	/**
	 * Returns the range within which content may be measured.
	 * <p>
	 * On an axis constrained by the policy, the range runs from the minimum size
	 * to the usable area, limited further by the maximum size if there is one.
	 * On any other axis, the range is exactly the preferred size.
	 *
	 * @param placed The measured and placed constraints.
	 * @param policy The content size policy.
	 * @param usable The usable area for content.
	 * @return The range within which content may be measured.
	 * @throws IllegalArgumentException When the usable size of a constrained axis
	 *                                  is below its minimum.
	 */
	static Constraints usableRange(WindowSizeConstraints placed, InitialWindowSizePolicy policy, Size usable)
	{
		WindowSizeConstraints fittedConstraints;
		InitialWindowSizePolicy sizePolicy;
		Size usableArea;
		Size maximum;
		int maximumWidth;
		int maximumHeight;
		boolean constrainsWidth;
		boolean constrainsHeight;
		int minimumWidth;
		int minimumHeight;
		int preferredWidth;
		int preferredHeight;
		SizeRange widthRange;
		SizeRange heightRange;

		fittedConstraints = Objects.requireNonNull(placed, "fittedConstraints");
		sizePolicy = Objects.requireNonNull(policy, "policy");
		usableArea = Objects.requireNonNull(usable, "usableAreaSize");

		// An absent maximum leaves the usable area as the only upper bound.
		maximum = fittedConstraints.getMaximumSize().orElse(null);
		maximumWidth = usableArea.width();
		maximumHeight = usableArea.height();
		if(maximum != null)
		{
			// Each axis takes the smaller value: usable 1200x800 with maximum 1000x900 gives
			// 1000x800.
			maximumWidth = Math.min(maximumWidth, maximum.width());
			maximumHeight = Math.min(maximumHeight, maximum.height());
		}

		constrainsWidth = sizePolicy.constrainsWidth();
		constrainsHeight = sizePolicy.constrainsHeight();

		minimumWidth =  fittedConstraints.getMinimumWidth();
		minimumHeight = fittedConstraints.getMinimumHeight();
		preferredWidth = fittedConstraints.getPreferredWidth();
		preferredHeight = fittedConstraints.getPreferredHeight();

		// Suppose width is constrained and height is not. Minimum 300x200, preferred 640x480 and
		// bounds 1000x800 give a width of 300 to 1000 and a height of exactly 480.
		widthRange = axisRange(constrainsWidth, minimumWidth, preferredWidth, maximumWidth, "width");
		heightRange = axisRange(constrainsHeight, minimumHeight, preferredHeight, maximumHeight, "height");

		return new Constraints(widthRange, heightRange);
	}

	/**
	 * Applies the measured size as the preferred size for each axis that is
	 * constrained by the policy.
	 * <p>
	 * An axis that is not constrained retains the placed preferred size; the
	 * minimum and maximum sizes are kept.
	 *
	 * @param placed The measured and placed constraints.
	 * @param policy The content size policy.
	 * @param measured The size reported by measuring the content.
	 * @return The constraints to use for layout.
	 */
	static WindowSizeConstraints applyMeasured(WindowSizeConstraints placed, InitialWindowSizePolicy policy, Size measured)
	{
		WindowSizeConstraints fittedConstraints;
		InitialWindowSizePolicy sizePolicy;
		Size measuredSize;
		int preferredWidth;
		int preferredHeight;
		int minimumWidth;
		int minimumHeight;
		Optional<Size> maximum;
		Size maximumSize;

		fittedConstraints = Objects.requireNonNull(placed, "fittedConstraints");
		sizePolicy = Objects.requireNonNull(policy, "policy");
		measuredSize = Objects.requireNonNull(measured, "measuredSize");

		preferredWidth = fittedConstraints.getPreferredWidth();
		preferredHeight = fittedConstraints.getPreferredHeight();
		// The measured size is taken as returned, with no clamp to the minimum or maximum here.
		if(sizePolicy.constrainsWidth())
			preferredWidth = measuredSize.width();
		if(sizePolicy.constrainsHeight())
			preferredHeight = measuredSize.height();

		// Minimum and maximum always come from the placed constraints, never from the measurement.
		minimumWidth = fittedConstraints.getMinimumWidth();
		minimumHeight = fittedConstraints.getMinimumHeight();
		maximum = fittedConstraints.getMaximumSize();
		// Keeps an absent maximum absent rather than inventing one.
		if(maximum.isEmpty())
			return WindowSizeConstraints.ofExtents(minimumWidth, minimumHeight, preferredWidth, preferredHeight);

		maximumSize = maximum.get();

		return WindowSizeConstraints.ofBounded(minimumWidth, minimumHeight, preferredWidth, preferredHeight, maximumSize.width(), maximumSize.height());
	}

	private static SizeRange axisRange(boolean constrains, int minimum, int preferred, int maximum, String dimension)
	{
		// An unconstrained axis is pinned to its preferred size and skips the minimum check, so it
		// never throws.
		if(!constrains)
			return SizeRange.exactly(preferred);

		// A usable size equal to the minimum is accepted; a minimum of 900 against a usable 800
		// throws.
		if(maximum < minimum)
			throw new IllegalArgumentException("usable " + dimension + " must be at least the fitted minimum");

		return SizeRange.between(minimum, maximum);
	}
}
