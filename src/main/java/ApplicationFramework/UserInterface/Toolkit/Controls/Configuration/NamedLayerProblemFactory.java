/*
 * Turns a path and message into a ThemeConfigurationException holding one ProblemLocation in the
 * layer named at construction, with both position numbers 0; getLayerName returns that same name.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.List;

/// Raises problems located in the named layer, at line and column 0.
final class NamedLayerProblemFactory extends ThemeProblemFactory {

	private final String layerName;

	NamedLayerProblemFactory(final String layerName) {
		super();
		this.layerName = layerName;
	}

	@Override
	ThemeConfigurationException problem(final String path, final ConfigErrors message) {
		return new ThemeConfigurationException(
			List.of(new ProblemLocation(this.layerName, 0, 0, path, message)));
	}

	@Override
	String getLayerName() {
		return this.layerName;
	}

}
