package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * The shape of a progress indicator.
 *
 * <p>A value supplies both measuring and painting for the indicator.
 * </p>
 */
public abstract class ProgressIndicatorShape extends NamedOrdinal {
	/**
	 * The linear shape.
	 */
	public static final ProgressIndicatorShape BAR = new BarShape("BAR", 0);
	/**
	 * The circular shape.
	 */
	public static final ProgressIndicatorShape RING = new RingShape("RING", 1);
	/**
	 * The shape values in declaration order.
	 */
	private static final ProgressIndicatorShape[] VALUES = {BAR, RING};
	
	/**
	 * Creates the shape.
	 *
	 * @param name    the name
	 * @param ordinal the ordinal
	 */
	protected ProgressIndicatorShape(String name, int ordinal) {
		// Subclasses made elsewhere are not listed in VALUES, so values and fromName never return
		// them.
		super(name, ordinal);
	}
	
	/**
	 * Measures the progress target.
	 *
	 * @param view    the progress target
	 * @param context  the layout context
	 * @param constraints the proposal
	 *
	 * @return the shape size
	 */
	public abstract Size measure(ProgressIndicatorView view, LayoutContext context, Constraints constraints);
	
	/**
	 * Paints the shape into the canvas.
	 *
	 * @param view   the progress target
	 * @param canvas  the canvas
	 */
	public abstract void paint(ProgressIndicatorView view, PaintContext2 canvas);
	
	/** Same as {@link #measure}, under the name the progress skins call. */
	public final Size layout(ProgressIndicatorView view, LayoutContext context, Constraints constraints) {
		return measure(view, context, constraints);
	}
	
	/** Same as {@link #paint}, under the name the progress skins call. */
	public final void render(ProgressIndicatorView view, PaintContext2 canvas) {
		paint(view, canvas);
	}
	
	/**
	 * @return whether the shape is linear
	 */
	public abstract boolean isLinear();
	
	/**
	 * @return a copy of the shape values in declaration order
	 */
	public static ProgressIndicatorShape[] values() {
		// A fresh copy on each call, in ordinal order: BAR at 0, then RING at 1. Changing the copy
		// leaves the shared array intact.
		return VALUES.clone();
	}
	
	/**
	 * Looks up a shape by its name.
	 *
	 * @param name the name
	 *
	 * @return the shape
	 *
	 * @throws IllegalArgumentException when the name is unknown
	 */
	public static ProgressIndicatorShape fromName(String name) {
		// The name match is exact and case-sensitive. Null or an unknown name matches nothing and
		// throws IllegalArgumentException.
		for (ProgressIndicatorShape candidate : VALUES)
			if (candidate.getName().equals(name))
				return candidate;
		throw new IllegalArgumentException("Unknown progress indicator shape: " + name);
	}
	
}
