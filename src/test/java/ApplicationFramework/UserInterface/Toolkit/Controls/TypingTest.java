package ApplicationFramework.UserInterface.Toolkit.Controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.LookOptions;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.PresetTheme;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeChoice;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextDocument;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEdit;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class TypingTest {

	@Test
	void typingChangesTheTextOfATextFieldAndACodeEditorAndUndoAndRedoStepThroughIt() throws Exception {
		TextField field = TextField.builder(SemanticPath.parse("typing.field").getId(), "Name", "Ada").build();
		CodeEditor editor = CodeEditor.builder(SemanticPath.parse("typing.editor").getId(), "Script",
				new TextDocument("print(1)")).build();
		TextField code = TextField.builder(SemanticPath.parse("typing.code").getId(), "Code", "Ada").setMaximumLength(4)
				.build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("typing.column").getId(), "Content",
				List.of(field, editor, code)), BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			String typed = type(window, host, field, field::getText, "Ada");
			// Ctrl+Y redoes in a field too (in a code editor it deletes the line).
			chord(host, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z);
			chord(host, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Y);
			assertEquals(typed, settled(window, field::getText, typed::equals));
			type(window, host, editor, editor::getText, "print(1)");

			// A field takes no more characters than its maximum.
			code.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			typeText(host, "ok");
			assertEquals(4, settled(window, code::getText, current -> current.length() > 3).length());
		} finally {
			window.close();
		}
	}

	@Test
	void textTypedIntoAFieldIsDrawnInTheTextColourOnTheFieldsGround() throws Exception {
		// The default look, and the KDE one, whose fields take their paints from the theme's field faces.
		PresetTheme kde = PresetTheme.fromText("kde", "kde.theme", "schema-version = 1\nid = \"look:kde\"\nmaterial = \"kde\"\n");
		for (Theme theme : List.of(BuiltInThemes.defaultTheme(),
				ThemeChoice.contourLight.buildTheme(false, kde.getThemes(), 100, LookOptions.UNAVAILABLE))) {
			TextField field = TextField.builder(SemanticPath.parse("typing.ground").getId(), "Name", "Ada").build();
			TextField resting = TextField.builder(SemanticPath.parse("typing.resting").getId(), "Other", "Ada").build();
			Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("typing.groundColumn").getId(), "Content",
					List.of(field, resting)), theme);
			try {
				Component host = TestWindows.frame().getComponent(0);
				field.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
				press(host, KeyEvent.VK_END);
				typeText(host, " Grace");
				assertEquals("Ada Grace", settled(window, field::getText, "Ada Grace"::equals));
				Thread.sleep(500);
				int text = theme.getTokens().get(ThemeTokens.text).argb();
				Rectangle typed = textBox(window, host, field, text), rest = textBox(window, host, resting, text);
				// Only the focused field draws a caret, which runs the line's full height beside the text.
				assertTrue(rest.height < typed.height, "a caret in the field without focus");
			} finally {
				window.close();
			}
		}
	}

	@Test
	void aSteppersSelectionShowsItsBandAndAMaskedFieldWithoutFocusItsTextAndNoCaret() throws Exception {
		// The default look, the KDE one, whose stepper and fields take their paints from the theme's field faces, and
		// the GNOME one, whose focused stepper draws a focus ring around its value.
		PresetTheme kde = PresetTheme.fromText("kde", "kde.theme", "schema-version = 1\nid = \"look:kde\"\nmaterial = \"kde\"\n");
		PresetTheme gnome = PresetTheme.fromText("gnome", "gnome.theme", "schema-version = 1\nid = \"look:gnome\"\nmaterial = \"gnome\"\n");
		Theme adwaita = ThemeChoice.contourLight.buildTheme(false, gnome.getThemes(), 100, LookOptions.UNAVAILABLE);
		for (Theme theme : List.of(BuiltInThemes.defaultTheme(),
				ThemeChoice.contourLight.buildTheme(false, kde.getThemes(), 100, LookOptions.UNAVAILABLE), adwaita)) {
			IntegerStepper stepper = IntegerStepper.builder(SemanticPath.parse("typing.stepper").getId(), "Count",
					new IntegerRange(0, 100000)).setInitialValue(12345).setStep(1).build();
			MaskedTextField masked = MaskedTextField.create(SemanticPath.parse("typing.masked").getId(), "Pin").build();
			TextField field = TextField.builder(SemanticPath.parse("typing.digits").getId(), "Digits", "12345").build();
			Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("typing.valueColumn").getId(), "Content",
					List.of(stepper, masked, field)), theme);
			try {
				Component host = TestWindows.frame().getComponent(0);
				masked.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
				typeText(host, "ab");
				// The band the text field shows behind "1234": its most common colour after the ground.
				int band = selectFirstFour(window, host, field).entrySet().stream()
						.sorted(Map.Entry.comparingByValue(Comparator.reverseOrder())).skip(1).findFirst().orElseThrow().getKey();
				if (theme == BuiltInThemes.defaultTheme()) {
					assertEquals(theme.getTokens().get(ThemeTokens.selection).argb(), band);
				}
				assertTrue(selectFirstFour(window, host, stepper).getOrDefault(band, 0) > 100,
						"no selection band in the stepper in the text field's colour");
				// The masked field's marks are far lower than a caret, which runs the line's height (GNOME's are solid
				// dots, which fill their box as a band would).
				int text = theme.getTokens().get(ThemeTokens.text).argb();
				assertTrue(theme == adwaita || textBox(window, host, masked, text).height < 8,
						"a caret in the masked field without focus");
			} finally {
				window.close();
			}
		}
	}

	/**
	 * The colours of the left half of a control holding "12345" and how many pixels show each, once End, Left and
	 * Shift+Home have selected "1234".
	 */
	private static Map<Integer, Integer> selectFirstFour(Window2 window, Component host, BaseControl control)
			throws Exception {
		control.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
		press(host, KeyEvent.VK_END);
		press(host, KeyEvent.VK_LEFT);
		chord(host, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_HOME);
		Thread.sleep(500);
		var bounds = TestWindows.onUi(window, control::getBounds);
		Point at = host.getLocationOnScreen();
		BufferedImage shot = new Robot().createScreenCapture(new Rectangle(at.x + bounds.x() + 3, at.y + bounds.y() + 3,
				bounds.width() / 2, bounds.height() - 6));
		Map<Integer, Integer> counts = new HashMap<>();
		for (int x = 0; x < shot.getWidth(); x++) {
			for (int y = 0; y < shot.getHeight(); y++) {
				counts.merge(shot.getRGB(x, y), 1, Integer::sum);
			}
		}
		return counts;
	}

	/**
	 * The box of a field's text (from its first to its last pixel off the ground), once the text is seen drawn in
	 * the text colour with no band behind it.
	 */
	private static Rectangle textBox(Window2 window, Component host, BaseControl field, int text) throws Exception {
		var bounds = TestWindows.onUi(window, field::getBounds);
		Point at = host.getLocationOnScreen();
		BufferedImage shot = new Robot().createScreenCapture(new Rectangle(at.x + bounds.x() + 3, at.y + bounds.y() + 3,
				bounds.width() - 6, bounds.height() - 6));
		int ground = shot.getRGB(shot.getWidth() - 4, shot.getHeight() / 2);
		// The text run's box, its pixels nearer the text colour than the ground, and the darkest.
		int left = shot.getWidth(), right = -1, top = shot.getHeight(), bottom = -1, inked = 0, darkest = 765;
		for (int x = 0; x < shot.getWidth(); x++) {
			for (int y = 0; y < shot.getHeight(); y++) {
				int rgb = shot.getRGB(x, y);
				// No selection is shown: nothing is lighter than the ground (the selected text's white).
				assertTrue(sum(rgb) <= sum(ground) + 6, "a pixel lighter than the ground at " + x + "," + y);
				if (rgb != ground) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
				if (sum(rgb) * 2 < sum(ground) + sum(text)) {
					inked++;
				}
				darkest = Math.min(darkest, sum(rgb));
			}
		}
		assertTrue(Math.abs(darkest - sum(text)) < 30, "no text in the text colour");
		// Glyphs cover part of their box; a band behind them covers it all.
		assertTrue(inked * 2 < (right - left + 1) * (bottom - top + 1), "a band behind the text");
		return new Rectangle(left, top, right - left + 1, bottom - top + 1);
	}

	@Test
	void arrowsHomeAndEndMoveTheCaretAndTheBracketBesideItIsMatched() throws Exception {
		CodeEditor editor = CodeEditor.builder(SemanticPath.parse("typing.brackets").getId(), "Script",
				new TextDocument("f(a[1])\n  end(]")).build();
		Window2 window = TestWindows.open(editor, BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			editor.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Supplier<String> brackets = () -> editor.getBracketCount() + (editor.isBracketMatched() ? " matched" : "");
			// After ")" at the end of the first line: it and its "(" are marked.
			press(host, KeyEvent.VK_END);
			assertEquals("2 matched", settled(window, brackets, "2 matched"::equals));
			// After "]" at the end of the second line: its "(" is of another kind, so "]" stands alone.
			press(host, KeyEvent.VK_DOWN);
			assertEquals("1", settled(window, brackets, "1"::equals));
			// Home goes to the first character after the indent, Up keeps the column.
			press(host, KeyEvent.VK_HOME);
			typeText(host, "x");
			press(host, KeyEvent.VK_UP);
			press(host, KeyEvent.VK_LEFT);
			press(host, KeyEvent.VK_LEFT);
			press(host, KeyEvent.VK_RIGHT);
			typeText(host, "y");
			String expected = "f(ya[1])\n  xend(]";
			assertEquals(expected, settled(window, editor::getText, expected::equals));
		} finally {
			window.close();
		}
	}

	@Test
	void upInAPlainTextEditorLeavesFromTheColumnThatTypingOrEndGaveTheCaret() throws Exception {
		PlainTextEditor editor = new PlainTextEditor(SemanticPath.parse("typing.plain").getId(), "Notes",
				new TextDocument("abcdef\nabcdef"));
		Window2 window = TestWindows.open(editor, BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			editor.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			// Down keeps the first column's x; typing "ab" moves the caret on, and Up leaves from there.
			press(host, KeyEvent.VK_DOWN);
			typeText(host, "ab");
			press(host, KeyEvent.VK_UP);
			typeText(host, "1");
			// Down keeps the x after "ab1"; End moves the caret on to the end of the longer second line.
			press(host, KeyEvent.VK_DOWN);
			press(host, KeyEvent.VK_END);
			press(host, KeyEvent.VK_UP);
			typeText(host, "2");
			Supplier<String> text = () -> editor.createRange(0L, editor.getTextContent().size()).toString();
			assertEquals("ab1cdef2\nababcdef", settled(window, text, "ab1cdef2\nababcdef"::equals));
		} finally {
			window.close();
		}
	}

	@Test
	void copyingAPlainTextEditorsSelectionPutsItOnTheClipboardAndKeepsTheKeyFromItsAncestors() throws Exception {
		PlainTextEditor editor = new PlainTextEditor(SemanticPath.parse("typing.plainCopy").getId(), "Notes",
				new TextDocument("abcdef"));
		Window2 window = TestWindows.open(editor, BuiltInThemes.defaultTheme());
		try {
			editor.select(1, 4).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			// A copy that put text on the clipboard is handled, so Ctrl+C goes no further.
			assertTrue(TestWindows.onUi(window, () -> editor.copySelection().isHandled()));
			assertEquals("bcd", TestWindows.onUi(window, () -> editor.getHostTextSystem().getText().toString()));
		} finally {
			window.close();
		}
	}

	@Test
	void aPressOnAPlainTextEditorsRailBelowItsThumbScrollsItsLines() throws Exception {
		PlainTextEditor editor = new PlainTextEditor(SemanticPath.parse("typing.plainRail").getId(), "Notes",
				new TextDocument("line\n".repeat(60)));
		Window2 window = TestWindows.open(editor, BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect rail = TestWindows.onUi(window, editor::getPrimaryRailBounds);
			Rect thumb = TestWindows.onUi(window, editor::getPrimaryThumbBounds);
			// Halfway between the thumb's lower end and the rail's.
			int x = rail.x() + rail.width() / 2, y = (thumb.y() + thumb.height() + rail.y() + rail.height()) / 2;
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
				send(host, new MouseEvent(host, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
						MouseEvent.BUTTON1));
			}
			Supplier<String> scrolled = () -> (editor.getScrollY() > 0) + "";
			assertEquals("true", settled(window, scrolled, "true"::equals));
		} finally {
			window.close();
		}
	}

	@Test
	void aCodeEditorsCaretBesideAnEmojiLooksForBracketsAndTakesABracketTypedThere() throws Exception {
		CodeEditor editor = CodeEditor.builder(SemanticPath.parse("typing.emoji").getId(), "Script",
				new TextDocument("a\uD83D\uDE00b")).build();
		Window2 window = TestWindows.open(editor, BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			editor.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			// The caret between "a" and the emoji, whose first half comes after it.
			press(host, KeyEvent.VK_RIGHT);
			typeText(host, "(");
			assertEquals("a(\uD83D\uDE00b", settled(window, editor::getText, "a(\uD83D\uDE00b"::equals));
		} finally {
			window.close();
		}
	}

	@Test
	void aCodeEditorSearchesForABracketsPartnerAcrossAnEmojiAtTheEdgeOfAStretchItReads() throws Exception {
		// The search for the partner of "(" reads 4096 characters at a time; the emoji's halves stand at 4096 and 4097.
		String text = "(" + "x".repeat(4095) + "\uD83D\uDE00)";
		CodeEditor editor = CodeEditor.builder(SemanticPath.parse("typing.far").getId(), "Script", new TextDocument(text))
				.build();
		Window2 window = TestWindows.open(editor, BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			editor.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			typeText(host, "y");
			assertEquals("y" + text, settled(window, editor::getText, ("y" + text)::equals));
		} finally {
			window.close();
		}
	}

	@Test
	void leftFromTheEndOfAPlainTextEditorAndACodeEditorStopsRightAfterAnEmoji() throws Exception {
		for (TextFieldBase editor : List.of(new PlainTextEditor(SemanticPath.parse("typing.plainEmoji").getId(), "Notes",
				new TextDocument("a\uD83D\uDE00b")), CodeEditor.builder(SemanticPath.parse("typing.codeEmoji").getId(),
				"Script", new TextDocument("a\uD83D\uDE00b")).build())) {
			Window2 window = TestWindows.open(editor, BuiltInThemes.defaultTheme());
			try {
				Component host = TestWindows.frame().getComponent(0);
				editor.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
				// Left from after "b" stops after the emoji, whose second half has the same x.
				press(host, KeyEvent.VK_END);
				press(host, KeyEvent.VK_LEFT);
				typeText(host, "x");
				Supplier<String> text = () -> editor.createRange(0L, editor.getTextContent().size()).toString();
				assertEquals("a\uD83D\uDE00xb", settled(window, text, "a\uD83D\uDE00xb"::equals));
			} finally {
				window.close();
			}
		}
	}

	@Test
	void shiftEndInATextViewerSelectsTheRestOfTheLineAndHomeGoesToItsStart() throws Exception {
		ScrollText viewer = new ScrollText(SemanticPath.parse("typing.viewer").getId(), "Viewer",
				ImmutableText.of("ab\ncdef\ng"));
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("typing.viewerColumn").getId(), "Content",
				List.of(viewer)), BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			viewer.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Supplier<String> selected = () -> viewer.createRange(viewer.getSelectionStart(), viewer.getSelectionEnd())
					.toString();
			// From after "c" on the second line, Shift+End takes the rest of that line.
			press(host, KeyEvent.VK_DOWN);
			press(host, KeyEvent.VK_RIGHT);
			chord(host, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_END);
			assertEquals("def", settled(window, selected, "def"::equals));
			// Home drops the selection at the line's start, where Shift+Right takes its first character.
			press(host, KeyEvent.VK_HOME);
			chord(host, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_RIGHT);
			assertEquals("c", settled(window, selected, "c"::equals));
		} finally {
			window.close();
		}
	}

	@Test
	void theWheelOverATextViewerScrollsItsLines() throws Exception {
		ScrollText viewer = new ScrollText(SemanticPath.parse("typing.wheelViewer").getId(), "Viewer",
				ImmutableText.of("line\n".repeat(30)));
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("typing.wheelColumn").getId(), "Content",
				List.of(viewer)), BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect bounds = TestWindows.onUi(window, viewer::getBounds);
			int x = bounds.x() + bounds.width() / 2, y = bounds.y() + bounds.height() / 2;
			// Three lines down: the viewer's first line is then its fourth.
			send(host, new MouseWheelEvent(host, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, x, y, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
			Supplier<String> offset = () -> viewer.scrollOffset() / viewer.getItemSize(0) + "";
			assertEquals("3", settled(window, offset, "3"::equals));
		} finally {
			window.close();
		}
	}

	@Test
	void theGnomeLooksOverlayRailShowsWhileAPlainTextEditorScrollsAndFadesAfterWhenItsWindowRests() throws Exception {
		PresetTheme gnome = PresetTheme.fromText("gnome", "gnome.theme", "schema-version = 1\nid = \"look:gnome\"\nmaterial = \"gnome\"\n");
		PlainTextEditor editor = new PlainTextEditor(SemanticPath.parse("typing.fadingRail").getId(), "Notes",
				new TextDocument("line\n".repeat(60)));
		Window2 window = TestWindows.open(editor, ThemeChoice.contourLight.buildTheme(false, gnome.getThemes(), 100,
				LookOptions.UNAVAILABLE));
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect bounds = TestWindows.onUi(window, editor::getBounds);
			send(host, new MouseWheelEvent(host, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
					bounds.x() + bounds.width() / 2, bounds.y() + bounds.height() / 2, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
			// The rail is drawn at this opacity: full while the lines move, none a little after, when the
			// window runs no more frames for the editor.
			assertEquals("1.0", settled(window, () -> editor.getRailOpacity() + "", "1.0"::equals));
			Supplier<String> resting = () -> editor.getRailOpacity() + " " + window.getWindowContent().isBusy();
			assertEquals("0.0 false", settled(window, resting, "0.0 false"::equals));
		} finally {
			window.close();
		}
	}

	@Test
	void thePointerRestingOnAScrollViewsThumbHoversItAndMovingOnAlongTheRailScrollsNothing() throws Exception {
		List<BaseControl> labels = new ArrayList<>();
		ScrollViewport view = scrollViewOfLabels("typing.view", labels);
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("typing.viewColumn").getId(), "Content",
				List.of(view)), BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect rail = TestWindows.onUi(window, view::getVerticalSlot), thumb = TestWindows.onUi(window, view::getVerticalBounds);
			int x = thumb.x() + thumb.width() / 2;
			// Onto the thumb, then down the rail below it, with no button held.
			for (int y : new int[] {thumb.y() + thumb.height() / 2, (thumb.y() + thumb.height() + rail.y() + rail.height()) / 2}) {
				send(host, new MouseEvent(host, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
				String hovered = thumb.contains(x, y) + "";
				assertEquals(hovered, settled(window, () -> view.isVerticalScrollable() + "", hovered::equals), "thumb hovered at " + y);
			}
			assertEquals(0, (int) TestWindows.onUi(window, view::getVerticalOffset));
		} finally {
			window.close();
		}
	}

	@Test
	void clickingAScrollViewsRailBelowItsThumbMovesTheContentAndTheThumbAtOnce() throws Exception {
		List<BaseControl> labels = new ArrayList<>();
		ScrollViewport view = scrollViewOfLabels("typing.pagedView", labels);
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("typing.pagedColumn").getId(), "Content",
				List.of(view)), BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect rail = TestWindows.onUi(window, view::getVerticalSlot), thumb = TestWindows.onUi(window, view::getVerticalBounds);
			int x = thumb.x() + thumb.width() / 2, y = (thumb.y() + thumb.height() + rail.y() + rail.height()) / 2;
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
				send(host, new MouseEvent(host, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
						MouseEvent.BUTTON1));
			}
			// The first label sits as far above the view's top as the view scrolled, and the thumb has left the top.
			Supplier<String> placed = () -> (view.getViewportBounds().y() - labels.get(0).getBounds().y()) + " "
					+ (view.getVerticalBounds().y() > thumb.y());
			String expected = settled(window, () -> view.getVerticalOffset() + "", offset -> !offset.equals("0")) + " true";
			assertTrue(!expected.startsWith("0 "), "the click did not scroll");
			assertEquals(expected, settled(window, placed, expected::equals));
		} finally {
			window.close();
		}
	}

	@Test
	void aTextViewerThatIsTheWindowsWholeContentOpensAndShowsItsLines() throws Exception {
		ScrollText viewer = new ScrollText(SemanticPath.parse("typing.rootViewer").getId(), "Viewer",
				ImmutableText.of("ab\ncdef\ng"));
		// A window whose size is not taken from its content measures nothing before its first frame.
		Window2 window = TestWindows.open(viewer, BuiltInThemes.defaultTheme());
		try {
			assertEquals(3, (int) TestWindows.onUi(window, viewer::getChildCount));
		} finally {
			window.close();
		}
	}

	@Test
	void aCompleterGivenToTheBuilderIsAskedAndThePickedItemIsInserted() throws Exception {
		List<String> words = List.of("print", "println", "return");
		CompletionProvider provider = (prefix, items) -> {
			String typed = ImmutableText.from(prefix).toString();
			for (int index = 0; index < words.size(); index++) {
				if (words.get(index).startsWith(typed)) {
					items.add(index, words.get(index));
				}
			}
		};
		CodeEditor[] editor = new CodeEditor[1];
		// As the caret moves the program asks for completions of the line, and it puts a picked word in
		// place of what was typed.
		editor[0] = CodeEditor.builder(SemanticPath.parse("typing.completion").getId(), "Script", new TextDocument(""))
				.setCompleter(moved -> editor[0].requestCompletions(editor[0].getVersion(), 0L, provider))
				.setColorScheme(picked -> {
					CompletionChoice choice = (CompletionChoice) picked;
					String word = words.get((int) choice.id());
					editor[0].applyCompletionEdits(choice,
							List.of(new TextEdit(choice.start(), choice.caret(), ImmutableText.of(word))),
							choice.start() + word.length());
				}).build();
		Window2 window = TestWindows.open(editor[0], BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			editor[0].requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			typeText(host, "pr");
			settled(window, () -> editor[0].getText() + editor[0].hasOpenCompletion(), "prtrue"::equals);
			// The second item, then Enter.
			press(host, KeyEvent.VK_DOWN);
			press(host, KeyEvent.VK_ENTER);
			assertEquals("println", settled(window, editor[0]::getText, "println"::equals));
		} finally {
			window.close();
		}
	}

	/** Focuses the control, types "ok", then presses Ctrl+Z and Ctrl+Shift+Z, through the window's AWT host. */
	private static String type(Window2 window, Component host, BaseControl control, Supplier<String> text, String before)
			throws Exception {
		control.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
		typeText(host, "ok");
		String typed = settled(window, text, current -> current.length() == before.length() + 2);
		// The caret decides where "ok" lands; the rest of the text stays as it was.
		assertEquals(before, typed.replaceFirst("ok", ""), typed);
		assertEquals(before.length() + 2, typed.length(), typed);

		chord(host, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z);
		assertEquals(before, settled(window, text, before::equals));
		chord(host, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_Z);
		assertEquals(typed, settled(window, text, typed::equals));
		return typed;
	}

	private static void chord(Component host, int modifiers, int key) throws Exception {
		long now = System.currentTimeMillis();
		send(host, new KeyEvent(host, KeyEvent.KEY_PRESSED, now, modifiers, key, KeyEvent.CHAR_UNDEFINED));
		send(host, new KeyEvent(host, KeyEvent.KEY_RELEASED, now, modifiers, key, KeyEvent.CHAR_UNDEFINED));
	}

	private static void typeText(Component host, String text) throws Exception {
		for (char typed : text.toCharArray()) {
			send(host, new KeyEvent(host, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, typed));
		}
	}

	private static void press(Component host, int key) throws Exception {
		long now = System.currentTimeMillis();
		send(host, new KeyEvent(host, KeyEvent.KEY_PRESSED, now, 0, key, KeyEvent.CHAR_UNDEFINED));
		send(host, new KeyEvent(host, KeyEvent.KEY_RELEASED, now, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	private static void send(Component host, AWTEvent event) throws Exception {
		EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
	}

	/** The text once the window has run the input it was given (or after five seconds). */
	private static String settled(Window2 window, Supplier<String> text, Predicate<String> done) throws Exception {
		String current = TestWindows.onUi(window, text);
		for (int wait = 0; wait < 50 && !done.test(current); wait++) {
			Thread.sleep(100);
			current = TestWindows.onUi(window, text);
		}
		return current;
	}

	/** The sum of a pixel's red, green and blue. */
	private static int sum(int rgb) {
		return (rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255);
	}

	@Test
	void anEmptyFieldDrawsItsPlaceholderAndATypedCharacterTakesItsPlace() throws Exception {
		// The default look and the GNOME, KDE and macOS ones, whose fields take the placeholder's colour from their faces.
		for (String look : List.of("default", "gnome", "kde", "mac-os")) {
			Theme theme = look(look);
			TextField city = TextField.builder(SemanticPath.parse("typing.city").getId(), "City", "").setPlaceholder("Your city")
					.build();
			TextField other = TextField.builder(SemanticPath.parse("typing.other").getId(), "Other", "").build();
			Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("typing.cityColumn").getId(), "Content",
					List.of(city, other)), theme);
			try {
				Component host = TestWindows.frame().getComponent(0);
				other.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
				Thread.sleep(500);
				// The rightmost pixel off the ground in the empty field without focus: the placeholder's end.
				var bounds = TestWindows.onUi(window, city::getBounds);
				Point at = host.getLocationOnScreen();
				BufferedImage shot = new Robot().createScreenCapture(new Rectangle(at.x + bounds.x() + 3, at.y + bounds.y() + 3,
						bounds.width() - 6, bounds.height() - 6));
				int ground = shot.getRGB(shot.getWidth() - 4, shot.getHeight() / 2), hintEnd = -1;
				for (int x = 0; x < shot.getWidth(); x++) {
					for (int y = 0; y < shot.getHeight(); y++) {
						hintEnd = shot.getRGB(x, y) == ground ? hintEnd : x;
					}
				}
				assertTrue(hintEnd > 30, "no placeholder in the empty field in the " + look + " look");
				city.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
				typeText(host, "B");
				assertEquals("B", settled(window, city::getText, "B"::equals));
				other.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
				Thread.sleep(500);
				// Only the "B" is drawn, in the text colour.
				Rectangle typed = textBox(window, host, city, theme.getTokens().get(ThemeTokens.text).argb());
				assertTrue(typed.x + typed.width < hintEnd / 2, "the placeholder beside the typed text");
			} finally {
				window.close();
			}
		}
	}

	@Test
	void aFocusedFieldAndStepperDrawTheirCaretInTheTextColour() throws Exception {
		// The GNOME, KDE and macOS looks, whose fields and steppers take the caret's colour from their faces.
		for (String look : List.of("gnome", "kde", "mac-os")) {
			Theme theme = look(look);
			TextField field = TextField.builder(SemanticPath.parse("typing.caret").getId(), "Name", "Ada").build();
			IntegerStepper stepper = IntegerStepper.builder(SemanticPath.parse("typing.caretStepper").getId(), "Count",
					new IntegerRange(0, 100)).setInitialValue(42).setStep(1).build();
			Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("typing.caretColumn").getId(), "Content",
					List.of(field, stepper)), theme);
			try {
				Component host = TestWindows.frame().getComponent(0);
				for (BaseControl control : List.of(field, stepper)) {
					control.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
					press(host, KeyEvent.VK_END);
					Thread.sleep(500);
					var bounds = TestWindows.onUi(window, control::getBounds);
					Point at = host.getLocationOnScreen();
					// The left half, which holds the value and leaves out the stepper's arrows.
					BufferedImage shot = new Robot().createScreenCapture(new Rectangle(at.x + bounds.x() + 3, at.y + bounds.y() + 3,
							bounds.width() / 2, bounds.height() - 6));
					// The caret after the last glyph is the rightmost pixel off the ground; two rows below its top no glyph
					// reaches.
					int ground = shot.getRGB(shot.getWidth() - 4, shot.getHeight() / 2), right = -1, top = 0, ink = 0;
					for (int x = 0; x < shot.getWidth(); x++) {
						for (int y = 0; y < shot.getHeight(); y++) {
							right = shot.getRGB(x, y) == ground ? right : x;
						}
					}
					while (shot.getRGB(right, top) == ground) {
						top++;
					}
					// Smoothing spreads the caret over two columns; their ink adds up to one column of its colour.
					for (int x = right - 2; x <= right; x++) {
						ink += sum(ground) - sum(shot.getRGB(x, top + 2));
					}
					int text = theme.getTokens().get(ThemeTokens.text).argb();
					assertTrue(ink * 5 > (sum(ground) - sum(text)) * 4,
							"a caret lighter than the text in the " + look + " look's " + (control == field ? "field" : "stepper"));
				}
			} finally {
				window.close();
			}
		}
	}

	@Test
	void aDateSelectorShowsItsDateInTheWindowsAndMacOsLooks() throws Exception {
		// Both looks paint the selector's face and its date with the same painter.
		for (String look : List.of("windows", "mac-os")) {
			Theme theme = look(look);
			DateSelector date = DateSelector.create(SemanticPath.parse("typing.date").getId(), "Date", DateRange.defaultRange(),
					DateSelectorValue.of(LocalDate.of(2024, 5, 14)), LocalDate.of(2024, 5, 14), Locale.UK).build();
			Window2 window = TestWindows.open(date, theme);
			try {
				Thread.sleep(500);
				var bounds = TestWindows.onUi(window, date::getBounds);
				Point at = TestWindows.frame().getComponent(0).getLocationOnScreen();
				BufferedImage shot = new Robot().createScreenCapture(new Rectangle(at.x + bounds.x(), at.y + bounds.y(),
						bounds.width(), bounds.height()));
				// The date's glyphs are the only ink nearer the text colour than the face's ground.
				int ground = shot.getRGB(shot.getWidth() / 2, shot.getHeight() / 2);
				int text = theme.getTokens().get(ThemeTokens.text).argb(), inked = 0;
				for (int x = 0; x < shot.getWidth(); x++) {
					for (int y = 0; y < shot.getHeight(); y++) {
						inked += sum(shot.getRGB(x, y)) * 2 < sum(ground) + sum(text) ? 1 : 0;
					}
				}
				assertTrue(inked > 20, "no date drawn in the " + look + " look's date selector");
			} finally {
				window.close();
			}
		}
	}

	/** The default theme, or the built-in look of that name over the contour theme. */
	private static Theme look(String look) {
		return look.equals("default") ? BuiltInThemes.defaultTheme() : ThemeChoice.contourLight.buildTheme(false,
				PresetTheme.fromText(look, look + ".theme", "schema-version = 1\nid = \"look:" + look + "\"\nmaterial = \""
						+ look + "\"\n").getThemes(), 100, LookOptions.UNAVAILABLE);
	}

	@Test
	void ctrlFInAnEditorOpensItsFindBarWhereEnterGoesToTheNextMatchShiftEnterBackAndEscapeHandsBackToTheEditor() throws Exception {
		CodeEditor editor = CodeEditor.builder(SemanticPath.parse("typing.steps").getId(), "Script",
				new TextDocument("hello hello hello")).build();
		Window2 window = TestWindows.open(new FindBar(SemanticPath.parse("typing.stepper").getId(), "Find", editor),
				BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			editor.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			chord(host, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F);
			typeText(host, "hello");
			// From the caret at the start: the first match, the second, then back to the first.
			press(host, KeyEvent.VK_ENTER);
			press(host, KeyEvent.VK_ENTER);
			chord(host, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_ENTER);
			press(host, KeyEvent.VK_ESCAPE);
			typeText(host, "X");
			assertEquals("X hello hello", settled(window, editor::getText, "X hello hello"::equals));
		} finally {
			window.close();
		}
	}

	@Test
	void aClickOnARecentEntrysRemoveButtonRemovesThatEntryAndLeavesTheOthers() throws Exception {
		RecentList[] list = new RecentList[1];
		// The program takes a removed entry out of the list it shows.
		list[0] = RecentList.builder(SemanticPath.parse("typing.recent").getId(), "Recent", List.of(
				ListEntry.create(1, "Alpha", "alpha.txt"), ListEntry.create(2, "Beta", "beta.txt"),
				ListEntry.create(3, "Gamma", "gamma.txt")))
				.setRemovalHandler(removal -> list[0].setItems(list[0].getItems().stream()
						.filter(entry -> entry.key() != removal.key()).toList())).build();
		Window2 window = TestWindows.open(list[0], BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			// Rows and their remove buttons alternate: the fourth child is Beta's button.
			Rect button = TestWindows.onUi(window, () -> list[0].getChildren().get(3).getBounds());
			int x = button.x() + button.width() / 2, y = button.y() + button.height() / 2;
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
				send(host, new MouseEvent(host, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
						MouseEvent.BUTTON1));
			}
			Supplier<String> keys = () -> list[0].getItems().stream().map(entry -> Long.toString(entry.key()))
					.collect(Collectors.joining(" "));
			assertEquals("1 3", settled(window, keys, "1 3"::equals));
		} finally {
			window.close();
		}
	}

	@Test
	void aBreadcrumbBarGivenANewPathShowsItsCrumbsAndStaysMounted() throws Exception {
		BreadcrumbBar bar = BreadcrumbBar.builder(SemanticPath.parse("typing.crumbs").getId(), "Location",
				List.of(BreadcrumbLocation.of(0, "Home"), BreadcrumbLocation.of(1, "Documents"))).build();
		Window2 window = TestWindows.open(bar, BuiltInThemes.defaultTheme());
		try {
			bar.setLocations(List.of(BreadcrumbLocation.of(0, "Home"), BreadcrumbLocation.of(2, "Reports")));
			Supplier<String> shown = () -> bar.isMounted() + bar.getChildren().stream()
					.map(crumb -> " " + crumb.getLabel() + (crumb.isMounted() ? "" : "?")).collect(Collectors.joining());
			assertEquals("true More locations Home Reports", settled(window, shown, "true More locations Home Reports"::equals));
		} finally {
			window.close();
		}
	}

	@Test
	void leftAndHomeInAMaskedFieldStopOnTheNearestSlotBehindTheCaret() throws Exception {
		TextField phone = TextField.builder(SemanticPath.parse("typing.phone").getId(), "Phone", "")
				.setMask(InputMask.compile("(###) ###-####")).build();
		Window2 window = TestWindows.open(phone, BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			phone.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			// After "123" the caret skips ") " to the next slot; two Lefts put it before the "2".
			typeText(host, "123");
			press(host, KeyEvent.VK_LEFT);
			press(host, KeyEvent.VK_LEFT);
			typeText(host, "9");
			// Home goes to the first slot, after the "(".
			press(host, KeyEvent.VK_HOME);
			typeText(host, "7");
			assertEquals("(793) ___-____", settled(window, phone::getText, "(793) ___-____"::equals));
		} finally {
			window.close();
		}
	}

	@Test
	void ctrlZInAPasswordFieldUndoesAndCtrlASelectsWhatWasTyped() throws Exception {
		MaskedTextField secret = MaskedTextField.create(SemanticPath.parse("typing.secret").getId(), "Password").build();
		Window2 window = TestWindows.open(secret, BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			secret.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Supplier<String> text = () -> new String(secret.copyText());
			typeText(host, "secret");
			press(host, KeyEvent.VK_BACK_SPACE);
			chord(host, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z);
			assertEquals("secret", settled(window, text, "secret"::equals));
			// Select All, then a typed character takes the whole text's place.
			chord(host, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_A);
			typeText(host, "x");
			assertEquals("x", settled(window, text, "x"::equals));
		} finally {
			window.close();
		}
	}

	/** A scroll view of forty labels, which it adds to the given list. */
	private static ScrollViewport scrollViewOfLabels(String id, List<BaseControl> labels) {
		for (int row = 0; row < 40; row++) {
			labels.add(new TextLabel(SemanticPath.parse(id + ".label" + row).getId(), "Label", "Label " + row));
		}
		return ScrollViewport.builder(SemanticPath.parse(id).getId(), "Labels",
				new ColumnLayout(SemanticPath.parse(id + ".labels").getId(), "Labels", labels)).build();
	}

	@Test
	void aLabelInTheMacOsLookShowsTheTailsOfItsLettersBelowTheLine() throws Exception {
		// The macOS look pads labels by nothing: a label is as tall as its measured line.
		Theme theme = look("mac-os");
		TextLabel flat = new TextLabel(SemanticPath.parse("typing.flat").getId(), "Flat", "xxxx");
		TextLabel tails = new TextLabel(SemanticPath.parse("typing.tails").getId(), "Tails", "gggg");
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("typing.labels").getId(), "Content",
				List.of(flat, tails, TextField.builder(SemanticPath.parse("typing.below").getId(), "Below", "").build())), theme);
		try {
			Thread.sleep(500);
			Component host = TestWindows.frame().getComponent(0);
			// The lowest inked row of each label within its bounds: the g's reach below the x's.
			int[] bottoms = new int[2];
			List<TextLabel> labels = List.of(flat, tails);
			for (int at = 0; at < 2; at++) {
				var bounds = TestWindows.onUi(window, labels.get(at)::getBounds);
				Point origin = host.getLocationOnScreen();
				BufferedImage shot = new Robot().createScreenCapture(new Rectangle(origin.x + bounds.x(), origin.y + bounds.y(),
						bounds.width() / 2, bounds.height()));
				int ground = shot.getRGB(shot.getWidth() - 1, 0);
				for (int x = 0; x < shot.getWidth(); x++) {
					for (int y = 0; y < shot.getHeight(); y++) {
						bottoms[at] = sum(shot.getRGB(x, y)) + 120 < sum(ground) ? Math.max(bottoms[at], y) : bottoms[at];
					}
				}
			}
			assertTrue(bottoms[1] > bottoms[0] + 1, "the g's cut at the line: " + bottoms[0] + " " + bottoms[1]);
		} finally {
			window.close();
		}
	}

	@Test
	void aPlainTextEditorFromTheBuilderTakesTypedText() throws Exception {
		PlainTextEditor editor = PlainTextEditor.builder(SemanticPath.parse("typing.built").getId(), "Notes",
				new TextDocument("abc")).build();
		Window2 window = TestWindows.open(editor, BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			editor.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			press(host, KeyEvent.VK_END);
			typeText(host, "de");
			Supplier<String> text = () -> editor.createRange(0L, editor.getTextContent().size()).toString();
			assertEquals("abcde", settled(window, text, "abcde"::equals));
		} finally {
			window.close();
		}
	}

	@Test
	void ctrlFOpensTheFindBarWithAnEmptyQuery() throws Exception {
		CodeEditor editor = CodeEditor.builder(SemanticPath.parse("typing.findIn").getId(), "Script",
				new TextDocument("Find this")).build();
		FindBar bar = new FindBar(SemanticPath.parse("typing.find").getId(), "Find", editor);
		Window2 window = TestWindows.open(bar, BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			editor.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			chord(host, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F);
			TextField query = (TextField) TestWindows.onUi(window, () -> bar.getChildren().getFirst());
			Thread.sleep(300);
			assertEquals("", settled(window, query::getText, String::isEmpty));
		} finally {
			window.close();
		}
	}
}
