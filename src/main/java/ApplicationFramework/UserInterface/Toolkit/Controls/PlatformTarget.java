/*
 * Shortcut target for one key, with or without the shifted flag. Both the label and the binding
 * depend on that flag. On hosts with a Mac menu bar, the label is built from symbols.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import java.util.Objects;

final class PlatformTarget extends CommandTarget {

	private final boolean shifted;

	PlatformTarget(KeyName eventKey, boolean useShift) {
		super(eventKey);
		this.shifted = useShift;
	}

	@Override
	public String format(OperatingSystem host) {
		OperatingSystem target = Objects.requireNonNull(host, "platform");
		KeyName event = getKey();

		// On a Mac menu bar, the unshifted label gets no modifiers and the shifted label gets only
		// the first flag, with true as the formatter's second argument.
		if (target.hasMacMenuBar()) {
			Modifiers style = shifted ? shiftedPlatformStyle : Modifiers.none();
			return formatSymbolLabel(style, true, event);
		}

		// On other hosts the second flag is always set, and the first flag is added when the
		// target is shifted.
		Modifiers style = shifted ? shiftedStyle : defaultStyle;
		return formatLabel(style, event);
	}

	@Override
	KeyBinding resolve(Command command) {
		KeyName event = getKey();

		// A shifted platform target resolves to the command chord of the key with Shift
		// (ofDoublePressKey hands on to ofShiftedCommandKey).
		if (shifted) {
			return KeyBinding.ofDoublePressKey(event, command);
		}
		return KeyBinding.ofKey(event, command);
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof PlatformTarget platform) {
			return getKey().equals(platform.getKey())
					&& shifted == platform.shifted;
		}
		return false;
	}

	@Override
	public int hashCode() {
		KeyName event = getKey();
		// Shifted and unshifted targets for the same key get different hashes (2 against 1), in
		// line with equals.
		int shiftedCode = shifted ? 2 : 1;
		return event.hashCode() * 31 + shiftedCode;
	}

	@Override
	public String toString() {
		String eventName = getKey().name();

		if (shifted) {
			return "shifted platform " + eventName;
		}
		return "platform " + eventName;
	}

	private static final Modifiers defaultStyle =
			new Modifiers(false, true, false, false, false);

	private static final Modifiers shiftedStyle =
			new Modifiers(true, true, false, false, false);

	private static final Modifiers shiftedPlatformStyle =
			new Modifiers(true, false, false, false, false);

}
