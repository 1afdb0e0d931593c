package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/// The preset that reads the identity's Plasma accent name.
final class WidthSelector extends ThemePreset {

	WidthSelector(String name, int ordinal) {
		super(name, ordinal);
	}

	/**
	 * This preset describes an identity by its Plasma accent name alone.
	 */
	@Override
	String describeWith(ThemeIdentity identity) {
		return identity.getPlasmaAccentName();
	}

}
