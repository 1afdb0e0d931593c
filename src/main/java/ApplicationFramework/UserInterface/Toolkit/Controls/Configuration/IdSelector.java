package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/// The preset that reads the identity's standard name.
final class IdSelector extends ThemePreset {

	IdSelector(String name, int ordinal) {
		super(name, ordinal);
	}

	/**
	 * This preset describes an identity by its standard name alone.
	 */
	@Override
	String describeWith(ThemeIdentity identity) {
		return identity.getStandardName();
	}

}
