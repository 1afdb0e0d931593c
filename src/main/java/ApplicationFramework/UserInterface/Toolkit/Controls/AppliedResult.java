/*
 * Subclass backing APPLIED, whose isAccepted always reports true.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class AppliedResult extends ValidationAttemptResult {
	@Override
	public boolean isAccepted() {
		return true;
	}
	protected AppliedResult(String name, int ord) {
		super(name, ord);
	}
}
