/*
 * Shortcut target for a double press of one key. It is labelled "Double " followed by the key's
 * modifier name on every platform, and equality depends on the key alone.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import java.util.Objects;

final class DoubleTarget extends CommandTarget {

	DoubleTarget(KeyName eventKey) {
		super(eventKey);
	}

	@Override
	public String format(OperatingSystem host) {
		// The host is only null-checked; it does not change the label.
		Objects.requireNonNull(host, "platform");
		return "Double " + modifierName(getKey());
	}

	@Override
	KeyBinding resolve(Command command) {
		return KeyBinding.ofDoublePress(getKey(), command);
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof DoubleTarget doubleTarget) {
			return getKey().equals(doubleTarget.getKey());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getKey().hashCode() * 31 + 2;
	}

	@Override
	public String toString() {
		return "double " + getKey().name();
	}
}
