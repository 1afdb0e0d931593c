package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.List;
import org.junit.jupiter.api.Test;

class ThemeFileTest {

	private static final String HEADER = "schema-version = 1\nid = \"demo:harbour\"\nextends = \"builtin:light\"\n";

	private static Theme resolve(String text) {
		return ThemeResolver.resolveSkin("demo:harbour", List.of(ConfigReader.of("harbour.theme", text)),
				BuiltInThemes.defaultTheme(), ControlCatalog.controlsByName());
	}

	@Test
	void aThemeFileExtendingTheBuiltInLightThemeResolvesToTheValuesItSets() {
		Theme theme = resolve(HEADER + """
				# Harbour: a blue accent that the brand follows, and taller rows.
				tokens.accent = "#FF1E6FA8"
				tokens.brand = token("accent")
				density.row-height = 30
				""");

		ArgbColor accent = ArgbColor.ofRgb(0x1E, 0x6F, 0xA8);
		assertEquals(accent, theme.get(ThemeTokens.accent));
		assertEquals(accent, theme.get(ThemeTokens.brand));
		assertEquals(30, theme.get(ThemeTokens.rowHeight));
	}

	@Test
	void aBadKeyOrValueIsReportedAtItsLineAndColumn() {
		ThemeConfigurationException unknown = assertThrows(ThemeConfigurationException.class,
				() -> resolve(HEADER + "tokens.accent = \"#FF1E6FA8\"\n  tokens.no-such-token = 3\n"));
		ProblemLocation problem = unknown.getProblems().getFirst();
		// Problems stand at the value they concern: line 5, column 26.
		assertEquals(List.of("harbour.theme", 5, 26, "tokens.no-such-token"),
				List.of(problem.source(), problem.line(), problem.column(), problem.key()));

		ThemeConfigurationException malformed = assertThrows(ThemeConfigurationException.class,
				() -> ConfigReader.of("harbour.theme", HEADER + "tokens.accent = [1,\n"));
		assertEquals(4, malformed.getProblems().getFirst().line());
	}

	@Test
	void aThemeFileExtendingTheBuiltInDarkThemeAndSettingNothingKeepsItsBrand() {
		Theme theme = ThemeResolver.resolveSkin("demo:night", List.of(ConfigReader.of("night.theme",
				"schema-version = 1\nid = \"demo:night\"\nextends = \"builtin:dark\"\n")),
				BuiltInThemes.contourDark(), ControlCatalog.controlsByName());

		assertEquals(BuiltInThemes.contourDark().get(ThemeTokens.brand), theme.get(ThemeTokens.brand));
	}
}
