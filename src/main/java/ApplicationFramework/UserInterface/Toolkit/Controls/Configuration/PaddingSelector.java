package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/// The preset that reads the identity's Polaris name.
final class PaddingSelector extends ThemePreset {

	PaddingSelector(String name, int ordinal) {
		super(name, ordinal);
	}

	/**
	 * This preset describes an identity by its Polaris name alone.
	 */
	@Override
	String describeWith(ThemeIdentity identity) {
		return identity.getPolarisName();
	}

}
