package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Produces a result, reporting its progress.
 */
public interface ProgressStateVisitor<Result> {
	/**
	 * Does the work.
	 *
	 * @param element the reporter that takes the work's progress
	 *
	 * @return the visitor's result
	 */
	Result visit(ProgressReporter element);
}
