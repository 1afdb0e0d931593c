package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/// An invalid argument that carries its structured problem.
final class ThemeProblemException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	final ConfigErrors problem;

	ThemeProblemException(final ConfigErrors problem) {
		// The message text is fixed here from problem.text(); the field keeps the structured form.
		super(problem.text());
		this.problem = problem;
	}

}
