/*
 * Subclass backing STALE, whose isAccepted always reports false.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class StaleResult extends ValidationAttemptResult {
	@Override
	public boolean isAccepted() {
		return false;
	}
	protected StaleResult(String name, int ord) {
		super(name, ord);
	}
}
