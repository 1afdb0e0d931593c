package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Produces a result from a glass panel.
 */
public interface ProgressStateVisitor<Result> {
	/**
	 * Visits the panel.
	 *
	 * @param element the receiving glass panel
	 *
	 * @return the visitor's result
	 */
	Result visit(GlassPanel element);
}
