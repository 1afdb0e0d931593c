package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.CodeEditor;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.LookOptions;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.PresetTheme;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeChoice;
import ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLimits;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColoredRect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextDocument;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class CodeEditorSkinTest {

	@Test
	void aFocusedCodeEditorPaintsItsSelectionAndCaretWhereItPreparedThem() throws Exception {
		CodeEditor editor = CodeEditor.builder(SemanticPath.parse("skin.editor").getId(), "Script",
				new TextDocument("print(1)")).build();
		Theme theme = BuiltInThemes.defaultTheme();
		Window2 window = TestWindows.open(editor, theme);
		try {
			editor.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			editor.requestSelection(1L, 5L).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			// "rint" is selected and the caret stands at its end: a 1-px bar over the row, and a band
			// in the selection colour that ends there.
			Rect caret = TestWindows.onUi(window,
					() -> new Rect(editor.getCaretX(0), editor.getRowTop(0), 1, editor.getRowHeight()));
			ColoredRect bar = new ColoredRect(caret, theme.getTokens().get(ThemeTokens.caret));
			List<RenderCommand> painted = List.of();
			for (int wait = 0; wait < 50 && !painted.contains(bar); wait++) {
				Thread.sleep(100);
				painted = TestWindows.onUi(window, () -> window.getWindowContent().getRenderSnapshot()).getCommands();
			}
			assertTrue(painted.contains(bar), "no caret at " + caret);
			assertTrue(painted.stream().anyMatch(command -> command instanceof ColoredRect band
					&& band.color().equals(theme.getTokens().get(ThemeTokens.selection))
					&& band.bounds().right() == caret.x() && band.bounds().y() == caret.y()
					&& band.bounds().width() > 1), "no selection band ending at the caret");
		} finally {
			window.close();
		}
	}

	@Test
	void aWholeLineSelectionAndItsCaretEndWhereTheGlyphsEnd() throws Exception {
		CodeEditor editor = CodeEditor.builder(SemanticPath.parse("skin.editor").getId(), "Script",
				new TextDocument("MMMMMMMMMMiiiiiiiiii0123456789")).build();
		Theme theme = BuiltInThemes.defaultTheme();
		Window2 window = TestWindows.open(editor, theme);
		try {
			editor.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			editor.requestSelection(0L, 30L).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			int top = TestWindows.onUi(window, () -> editor.getRowTop(0));
			int height = TestWindows.onUi(window, editor::getRowHeight);
			int band = theme.getTokens().get(ThemeTokens.selection).argb();
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			// On the screen: the last column of the band, and the last column where the text's ink
			// shows inside the band (the caret, in its own colour, stands right of the band).
			int bandEnd = -1;
			int inkEnd = -1;
			for (int wait = 0; wait < 50 && bandEnd < 0; wait++) {
				Thread.sleep(100);
				BufferedImage row = new Robot().createScreenCapture(new Rectangle(origin.x, origin.y + top, 600, height));
				for (int x = 0; x < row.getWidth(); x++) {
					boolean inBand = false;
					boolean ink = false;
					for (int y = height / 4; y < height * 3 / 4; y++) {
						inBand |= row.getRGB(x, y) == band;
						ink |= row.getRGB(x, y) != band;
					}
					bandEnd = inBand ? x : bandEnd;
					inkEnd = inBand && ink ? x : inkEnd;
				}
			}
			int caret = TestWindows.onUi(window, () -> editor.getCaretX(0));
			assertTrue(bandEnd == caret - 1 && caret - inkEnd <= 3,
					"the band ends at " + bandEnd + " and the caret stands at " + caret + ", the text ends at " + inkEnd);
		} finally {
			window.close();
		}
	}

	@Test
	void aFocusedGnomeCodeEditorShowsItsTextOverItsGround() throws Exception {
		CodeEditor editor = CodeEditor.builder(SemanticPath.parse("skin.editor").getId(), "Script",
				new TextDocument("MMMMMMMM")).build();
		PresetTheme look = PresetTheme.fromText("gnome", "gnome.theme",
				"schema-version = 1\nid = \"look:gnome\"\nmaterial = \"gnome\"\n");
		Window2 window = TestWindows.open(editor,
				ThemeChoice.contourLight.buildTheme(false, look.getThemes(), 100, LookOptions.UNAVAILABLE));
		try {
			editor.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			editor.requestSelection(8L, 8L).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			int top = TestWindows.onUi(window, () -> editor.getRowTop(0));
			int height = TestWindows.onUi(window, editor::getRowHeight);
			int caret = TestWindows.onUi(window, () -> editor.getCaretX(0));
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			// On the screen: the pixels of the row's glyphs left of the caret, against the ground right of it.
			int inked = 0;
			for (int wait = 0; wait < 50 && inked == 0; wait++) {
				Thread.sleep(100);
				BufferedImage row = new Robot().createScreenCapture(new Rectangle(origin.x, origin.y + top, caret + 40, height));
				int ground = row.getRGB(caret + 20, height / 2);
				inked = 0;
				for (int x = caret - 30; x < caret - 1; x++) {
					for (int y = 0; y < height; y++) {
						inked += row.getRGB(x, y) != ground ? 1 : 0;
					}
				}
			}
			assertTrue(inked > 0, "no glyph ink left of the caret at " + caret);
		} finally {
			window.close();
		}
	}

	@Test
	void anUnfocusedKdeCodeEditorShowsItsTextOverTheEnabledGround() throws Exception {
		CodeEditor editor = CodeEditor.builder(SemanticPath.parse("skin.editor").getId(), "Script",
				new TextDocument("M".repeat(80) + "\n")).build();
		TextField field = new TextField(SemanticPath.parse("skin.field").getId(), "Name", "Ada");
		PresetTheme look = PresetTheme.fromText("kde", "kde.theme",
				"schema-version = 1\nid = \"look:kde\"\nmaterial = \"kde\"\n");
		Theme theme = ThemeChoice.contourLight.buildTheme(false, look.getThemes(), 100, LookOptions.UNAVAILABLE);
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("skin.column").getId(), "Content",
				List.of(field, editor)), theme);
		try {
			field.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Rect bounds = TestWindows.onUi(window, editor::getBounds);
			int top = TestWindows.onUi(window, () -> editor.getRowTop(0));
			int height = TestWindows.onUi(window, editor::getRowHeight);
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			// On the screen: the middle of the first row, all glyphs, against the ground of the empty second row.
			int inked = 0;
			int ground = 0;
			for (int wait = 0; wait < 50 && inked == 0; wait++) {
				Thread.sleep(100);
				BufferedImage rows = new Robot().createScreenCapture(
						new Rectangle(origin.x + bounds.x() + bounds.width() / 2 - 40, origin.y + top, 80, 2 * height));
				ground = rows.getRGB(40, height * 3 / 2);
				inked = 0;
				for (int x = 0; x < 80; x++) {
					for (int y = 0; y < height; y++) {
						inked += rows.getRGB(x, y) != ground ? 1 : 0;
					}
				}
			}
			assertTrue(inked > 0, "no glyph ink in the unfocused editor's first row");
			// The editor is enabled, so its ground is the text view's, not the disabled one.
			assertEquals(theme.getTokens().get(ThemeTokens.textViewAppearance).ground().argb(), ground);
		} finally {
			window.close();
		}
	}

	@Test
	void aPlainTextEditorDrawsTheTextBesideItsSelectionInTheTextColour() throws Exception {
		PlainTextEditor editor = PlainTextEditor.builder(SemanticPath.parse("skin.plain").getId(), "Notes",
				new TextDocument("MMMMMMMMMM"), new TextLimits(100, 8, PlainTextEditor.MAX_EXTRA_CHARACTERS)).build();
		Theme theme = BuiltInThemes.defaultTheme();
		Window2 window = TestWindows.open(editor, theme);
		try {
			editor.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			editor.select(0L, 3L).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Rect bounds = TestWindows.onUi(window, editor::getBounds);
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			// On the screen: the dark pixels. The seven unselected Ms in the dark text colour give well over
			// 100; the selected ones, light on the band, give none, and the caret a row's height.
			int inked = 0;
			for (int wait = 0; wait < 50 && inked < 100; wait++) {
				Thread.sleep(100);
				BufferedImage shot = new Robot().createScreenCapture(new Rectangle(origin.x + bounds.x() + 4,
						origin.y + bounds.y() + 4, bounds.width() - 8, bounds.height() - 8));
				inked = 0;
				for (int x = 0; x < shot.getWidth(); x++) {
					for (int y = 0; y < shot.getHeight(); y++) {
						Color pixel = new Color(shot.getRGB(x, y));
						inked += Math.max(pixel.getRed(), Math.max(pixel.getGreen(), pixel.getBlue())) < 100 ? 1 : 0;
					}
				}
			}
			assertTrue(inked >= 100, "only " + inked + " dark pixels beside the selection");
		} finally {
			window.close();
		}
	}

	@Test
	void aPlainTextEditorWhoseLinesOverflowDrawsItsRailWithNothingSelected() throws Exception {
		PlainTextEditor editor = PlainTextEditor.builder(SemanticPath.parse("skin.plain").getId(), "Notes",
				new TextDocument("line\n".repeat(60)), new TextLimits(1000, 8, PlainTextEditor.MAX_EXTRA_CHARACTERS)).build();
		Window2 window = TestWindows.open(editor, BuiltInThemes.defaultTheme());
		try {
			Rect bounds = TestWindows.onUi(window, editor::getBounds);
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			// On the screen: the strip inside the editor's right edge, where the rail stands, against the
			// ground in the middle of the editor, right of the short lines.
			int drawn = 0;
			for (int wait = 0; wait < 50 && drawn < 100; wait++) {
				Thread.sleep(100);
				BufferedImage shot = new Robot().createScreenCapture(new Rectangle(origin.x + bounds.x(),
						origin.y + bounds.y(), bounds.width(), bounds.height()));
				int ground = shot.getRGB(bounds.width() / 2, bounds.height() / 2);
				drawn = 0;
				for (int x = bounds.width() - 16; x < bounds.width() - 3; x++) {
					for (int y = 4; y < bounds.height() - 4; y++) {
						drawn += shot.getRGB(x, y) != ground ? 1 : 0;
					}
				}
			}
			assertTrue(drawn >= 100, "only " + drawn + " rail pixels beside 60 lines shown 8 at a time");
		} finally {
			window.close();
		}
	}
}
