package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.IntStream;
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

	@Test
	void aThemeBuiltAtZoom200DrawsACheckBoxsTextTwiceAsTallAsAt100() throws Exception {
		PresetTheme kde = PresetTheme.fromText("kde", "kde.theme", "schema-version = 1\nid = \"look:kde\"\nmaterial = \"kde\"\n");
		int[] inkRows = new int[2];
		for (int zoom : new int[] { 100, 200 }) {
			CheckBox check = CheckBox.builder(SemanticPath.parse("zoom.check").getId(), TextSource.of("REMEMBER"), false).build();
			Window2 window = TestWindows.open(check, ThemeChoice.contourLight.buildTheme(false, kde.getThemes(), zoom, LookOptions.UNAVAILABLE));
			try {
				Thread.sleep(500);
				Rect box = TestWindows.onUi(window, check::getBounds);
				Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
				BufferedImage shot = new Robot().createScreenCapture(new Rectangle(origin.x + box.x(), origin.y + box.y(), box.width(), box.height()));
				// The rows that hold the text's dark ink: the caps' height.
				inkRows[zoom / 200] = (int) IntStream.range(0, box.height()).filter(y -> IntStream.range(0, box.width())
						.map(x -> shot.getRGB(x, y)).anyMatch(rgb -> (rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF) < 3 * 100)).count();
			} finally {
				window.close();
			}
		}
		assertTrue(inkRows[0] > 0 && Math.abs(inkRows[1] - 2 * inkRows[0]) <= 2, "text " + inkRows[0] + " rows tall at 100, " + inkRows[1] + " at 200");
	}
}
