package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;

/**
 * Maps a control's boolean state flags onto the {@link ControlStateSet} that
 * keys its themed style.
 */
final class ThemeStateKey {
	/** Static mapper - no instances. */
	private ThemeStateKey() {
	}

	/**
	 * Flags a component style key picks from the state: {@code FOCUSED} when
	 * keyboard-focused, {@code PRESSED} when pressed, and {@code DISABLED} when
	 * not enabled.
	 *
	 * @param enabled         whether the component accepts interaction
	 * @param pressed         whether the component is pressed
	 * @param keyboardFocused whether the component is keyboard-focused
	 * @return the style-key state flags
	 */
	static ControlStateSet stateFlags(boolean enabled, boolean pressed, boolean keyboardFocused) {
		// Flags are added independently and may combine. DISABLED is added whenever not enabled,
		// whatever the other flags.
		ControlStateSet stateSet = ControlStateSet.NONE;
		if (keyboardFocused) {
			stateSet = stateSet.with(ControlState.FOCUSED);
		}
		if (pressed) {
			stateSet = stateSet.with(ControlState.PRESSED);
		}
		if (!enabled) {
			stateSet = stateSet.with(ControlState.DISABLED);
		}
		return stateSet;
	}

	/**
	 * {@link #stateFlags(boolean, boolean, boolean)} plus {@code SELECTED} when
	 * {@code selected}.
	 */
	static ControlStateSet stateFlags(boolean enabled, boolean pressed, boolean keyboardFocused, boolean selected) {
		// This overload builds on the three-flag mapping, so both share the same FOCUSED, PRESSED
		// and DISABLED rules.
		ControlStateSet stateSet = stateFlags(enabled, pressed, keyboardFocused);
		if (selected) {
			stateSet = stateSet.with(ControlState.SELECTED);
		}
		return stateSet;
	}
}
