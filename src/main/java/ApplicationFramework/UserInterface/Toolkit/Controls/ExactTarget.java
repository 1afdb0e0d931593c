/*
 * Shortcut target bound to a full key chord. Its label uses symbols on hosts with a Mac menu bar
 * and text everywhere else.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import java.util.Objects;

final class ExactTarget extends CommandTarget {

	/**
	 * Only the chord takes part in equality and hashing; the event key given to the superclass
	 * does not.
	 */
	private final KeyChord semantic;

	ExactTarget(KeyChord key, KeyName eventKey) {
		super(eventKey);
		this.semantic = key;
	}

	@Override
	public String format(OperatingSystem host) {
		OperatingSystem target = Objects.requireNonNull(host, "platform");

		Modifiers mods = semantic.modifiers();
		KeyName event = semantic.key();

		// Passes false as the symbol formatter's second argument, where PlatformTarget passes
		// true.
		if (target.hasMacMenuBar()) {
			return formatSymbolLabel(mods, false, event);
		}
		return formatLabel(mods, event);
	}

	@Override
	KeyBinding resolve(Command command) {
		return KeyBinding.ofChord(semantic, command);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ExactTarget exact
				&& semantic.equals(exact.semantic);
	}

	@Override
	public int hashCode() {
		return semantic.hashCode();
	}

	@Override
	public String toString() {
		return "exact " + semantic;
	}
}
