package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/// The preset that reads the identity's Windows accent name.
final class StyleSelector extends ThemePreset {

	StyleSelector(String name, int ordinal) {
		super(name, ordinal);
	}

	/**
	 * This preset describes an identity by its Windows accent name alone.
	 */
	@Override
	String describeWith(ThemeIdentity identity) {
		return identity.getWindowsAccentName();
	}

}
