package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

/**
 * The problem one part's check reported, with the part and the element that stands for its value.
 */
public final class FieldCheckResult {
	private final PartDeclaration<?> part;
	private final BaseControl element;
	private final FieldProblem problem;

	FieldCheckResult(PartDeclaration<?> part, BaseControl element, FieldProblem problem) {
		this.part = part;
		this.element = element;
		this.problem = problem;
	}

	public FieldProblem getProblem() {
		return problem;
	}

	@Override
	public String toString() {
		return part + "@" + element + ": " + problem;
	}
}
