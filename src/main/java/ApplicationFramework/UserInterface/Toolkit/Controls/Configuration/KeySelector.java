package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/// The preset that reads the identity's Nocturne name.
final class KeySelector extends ThemePreset {

	KeySelector(String name, int ordinal) {
		super(name, ordinal);
	}

	/**
	 * This preset describes an identity by its Nocturne name alone.
	 */
	@Override
	String describeWith(ThemeIdentity identity) {
		return identity.getNocturneName();
	}

}
