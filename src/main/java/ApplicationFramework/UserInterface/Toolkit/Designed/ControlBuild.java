package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

import java.util.Objects;
import java.util.Optional;

/**
 * One part together with the value read from its control, the binding of that value, an optional
 * check result and the element that stands for the value.
 */
final class ControlBuild {
	/**
	 * The part itself.
	 */
	final PartBinding control;
	private final Binding binding;
	private final ConversionResult value;
	private final Optional<FieldProblem> check;
	private final BaseControl element;

	ControlBuild(
		PartBinding control, Binding binding, ConversionResult value, Optional<FieldProblem> check, BaseControl element
	) {
		// The part is the only argument checked for null.
		this.control =
			Objects.requireNonNull(control);
		this.binding = binding;
		this.value = value;
		this.check = check;
		this.element = element;
	}

	/**
	 * The check for this part, or empty when there is no problem to report.
	 */
	Optional<FieldCheckResult> checkResult() {
		if (check.isEmpty()) {
			return Optional.empty();
		}
		FieldProblem rule = check.orElseThrow();
		// The problem is reported against the element that stands for the value, which for a radio
		// group is the chosen button.
		return Optional.of(new FieldCheckResult(control.part, element, rule));
	}

	PartBinding getControl() {
		return control;
	}

	/**
	 * Stores the value read from the control in the part.
	 */
	void commit() {
		control.value.set(value.getValue());
	}

	Binding getBinding() {
		return binding;
	}
}
