package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/// Raises configuration problems located in a layer.
abstract class ThemeProblemFactory {

	abstract ThemeConfigurationException problem(String path, ConfigErrors message);

	/**
	 * Packs the kind and its arguments into one ConfigErrors, then raises it through the located
	 * overload.
	 */
	final ThemeConfigurationException problem(final String path, final ThemeProblemKind kind, final Object... args) {
		return problem(path, ConfigErrors.of(kind, args));
	}

	/// The name of the layer the problems are located in.
	abstract String getLayerName();

}
