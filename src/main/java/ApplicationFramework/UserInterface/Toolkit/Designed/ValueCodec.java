package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

/**
 * One stored value type's traffic with one control type, in both directions.
 *
 * @param <C> the control type the part declares
 * @param <P> the stored value type
 */
abstract class ValueCodec<C, P> {
	/**
	 * Offers the value as the part's initial value.
	 */
	abstract void write(
		DesignBindingsBuilder bindings, PartDeclaration<C> part, P value
	);

	/**
	 * What the control currently reports.
	 */
	abstract P read(C control);

	/**
	 * Writes the value through the control's own entry points.
	 */
	abstract void apply(UiBatch batch, C control, P value);

	/**
	 * The control element that stands for the given value. By default that is the control itself.
	 */
	BaseControl asElement(C control, P value) {
		// The cast assumes C is a BaseControl. A codec for any other control type must override
		// this, or the cast throws ClassCastException.
		return (BaseControl) control;
	}
}
