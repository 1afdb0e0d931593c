package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The skin view of one progress indicator.
 *
 * <p>The view exposes the owning indicator's values to the shapes that measure
 * and paint it; it holds no state of its own.
 * </p>
 */
public final class ProgressIndicatorView extends ControlSkinView {
	
	private final ProgressIndicator indicator;
	/**
	 * Spin period in milliseconds. At 750, a spin repeats 60000 / 750 = 80 times per minute.
	 */
	public static final long SPIN_DURATION_MS = 750L;
	
	/**
	 * Creates the view.
	 *
	 * @param owner the indicator it exposes
	 */
	ProgressIndicatorView(ProgressIndicator owner) {
		super(owner);
		// The view keeps only the indicator. Every getter reads it live, so no value is cached
		// here.
		indicator = owner;
	}
	
	/**
	 * @return the progress
	 */
	public float getFloatValue() {
		return indicator.getFloatValue();
	}
	
	/**
	 * @return the progress as a double
	 */
	public double getDoubleValue() {
		return indicator.getDoubleValue();
	}
	
	/**
	 * @param value the value
	 *
	 * @return the progress for the value
	 */
	public float valueAt(double value) {
		// The value is mapped by the indicator alone. The view adds no clamping or scaling.
		return indicator.valueAt(value);
	}
	
	/**
	 * @return the outer dimension
	 */
	public float getSize() {
		return indicator.getSize();
	}
	
	/**
	 * @return the thickness
	 */
	public float getThickness() {
		return indicator.getThickness();
	}
	
	/**
	 * @return the line width
	 */
	public float getStrokeWidth() {
		return indicator.getStrokeWidth();
	}
	
	/**
	 * @return whether the indicator is indeterminate
	 */
	public boolean isIndeterminate() {
		return indicator.isIndeterminate();
	}
	
	/**
	 * @return the progress angle
	 */
	public float getProgressAngle() {
		return indicator.getProgressAngle();
	}
	
	/**
	 * @return whether progress is paused
	 */
	public boolean isPaused() {
		return indicator.isPaused();
	}
	
	/**
	 * @return the current visual state
	 */
	public ProgressState getState() {
		return indicator.getState();
	}
	
	/**
	 * @return the progress value
	 */
	public DeterminateProgress getProgressValue() {
		return indicator.getProgressValue();
	}
	
	/**
	 * @return the shape of the indicator
	 */
	public ProgressIndicatorShape getShape() {
		return indicator.getShape();
	}
	
	/**
	 * @param evaluator the colors to choose from
	 *
	 * @return the resolved color
	 */
	public ArgbColor render(ProgressColors evaluator) {
		// Choosing the color is left entirely to the indicator.
		return indicator.render(evaluator);
	}

	public DeterminateProgress getPalette() {
		return getProgressValue();
	}

	public ArgbColor colorFor(ProgressColors evaluator) {
		return render(evaluator);
	}

	public Rect getBounds() {
		return getGeometry();
	}

	public boolean isDisabled() {
		return !isEnabled();
	}
}
