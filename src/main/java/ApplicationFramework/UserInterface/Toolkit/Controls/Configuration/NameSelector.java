package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/// The preset that reads the identity's Walnut name.
final class NameSelector extends ThemePreset {

	NameSelector(String name, int ordinal) {
		super(name, ordinal);
	}

	/**
	 * This preset describes an identity by its Walnut name alone.
	 */
	@Override
	String describeWith(ThemeIdentity identity) {
		return identity.getWalnutName();
	}

}
