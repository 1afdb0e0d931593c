package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AppKitColours;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.HashMap;
import java.util.Map;

/**
 * Under increased contrast, replaces the colour with the one the table gives
 * for the appearance and accent, if the table has one.
 */
final class IncreasedContrastCircleStyler extends ValueComputation<ArgbColor> {

	static final IncreasedContrastCircleStyler INSTANCE = new IncreasedContrastCircleStyler();

	static final String contrastCirclesText = "# Increase contrast's progress circle: the reading AppKit's circular progress indicator shows under Increase\n# contrast, a colour of its own for each accent that no rule of the accent gives, from the middle of the reading's stroke\n# in macOS's answer key (Toolkit/TestData/Input/NativeThemes/MacOS27, the gallery's progress-circle pictures at 200 %), as\n# the macOS material lays it (AppKitContrastReadings). Written by AppKitThemeWriter (Tools/NativeThemes/write-native-themes.ps1);\n# do not edit by hand. One colour a line: appearance | accent | #AARRGGBB.\nincreased-contrast-light | blue | #FF0057AD\nincreased-contrast-light | purple | #FF742873\nincreased-contrast-light | pink | #FFA31A61\nincreased-contrast-light | red | #FF971217\nincreased-contrast-light | orange | #FFBD5301\nincreased-contrast-light | yellow | #FF9F6B01\nincreased-contrast-light | green | #FF39841D\nincreased-contrast-light | graphite | #FF595959\nincreased-contrast-dark | blue | #FF147BE7\nincreased-contrast-dark | purple | #FFA346A5\nincreased-contrast-dark | pink | #FFD53580\nincreased-contrast-dark | red | #FFCE3239\nincreased-contrast-dark | orange | #FFCC5F00\nincreased-contrast-dark | yellow | #FFA2750B\nincreased-contrast-dark | green | #FF488835\nincreased-contrast-dark | graphite | #FFB3B3B3\n";

	/** Separator between a table line's fields. */
	private static final String SEPARATOR = " | ";
	private static final String LIGHT_APPEARANCE = "increased-contrast-light";
	private static final String DARK_APPEARANCE = "increased-contrast-dark";

	private static final Map<String, ArgbColor> colorsByKey =
			parseColorTable(contrastCirclesText);

	private IncreasedContrastCircleStyler() {
	}

	@Override
	public ArgbColor compute(ArgbColor base, ThemeReader context) {
		if (!context.read(ThemeFlags.increasedContrast)) {
			return base;
		}
		final ArgbColor colorKey = context.read(ThemeTokens.accent);
		final boolean darkKey = ColorMath2.isDark(context.read(ThemeTokens.background));
		final AppKitColours accentColours = AppKitColours.ofControlAccent(darkKey, true, colorKey);
		final String appearance = darkKey ? DARK_APPEARANCE : LIGHT_APPEARANCE;
		final ArgbColor color = colorsByKey.get(appearance + SEPARATOR + accentColours.accent());
		return color == null ? base : color;
	}

	/**
	 * Reads "appearance | accent | #AARRGGBB" lines, skipping empty lines and
	 * lines starting with '#'.
	 */
	private static Map<String, ArgbColor> parseColorTable(String text) {
		final Map<String, ArgbColor> result = new HashMap<>();
		for (int offset = 0; offset < text.length(); ) {
			int newline = text.indexOf('\n', offset);
			if (newline < 0) {
				newline = text.length();
			}
			final String line = text.substring(offset, newline);
			offset = newline + 1;
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			final int separator = line.lastIndexOf(SEPARATOR);
			if (separator < 0) {
				throw new IllegalStateException("not a reading's line: " + line);
			}
			final String key = line.substring(0, separator);
			// Skips the separator and the leading '#'.
			final String hex = line.substring(separator + SEPARATOR.length() + 1);
			result.put(key, new ArgbColor(Integer.parseUnsignedInt(hex, 16)));
		}
		return Map.copyOf(result);
	}
}
