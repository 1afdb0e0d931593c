package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/// The preset that reads the identity's Obsidian name.
final class LabelSelector extends ThemePreset {

	LabelSelector(String name, int ordinal) {
		super(name, ordinal);
	}

	/**
	 * This preset describes an identity by its Obsidian name alone.
	 */
	@Override
	String describeWith(ThemeIdentity identity) {
		return identity.getObsidianName();
	}

}
