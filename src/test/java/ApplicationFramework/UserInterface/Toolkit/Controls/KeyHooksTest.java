package ApplicationFramework.UserInterface.Toolkit.Controls;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.LookOptions;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.PresetTheme;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeChoice;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationship;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationshipType;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DialogProvider;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.IntPredicate;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;

class KeyHooksTest {

	/** What the controls' handlers were told, in order. */
	private final BlockingQueue<Object> changes = new LinkedBlockingQueue<>();

	@Test
	void keysDoWhatTheirNamesSayInTheFocusedControl() throws Exception {
		HorizontalSlider slider = HorizontalSlider.builder(SemanticPath.parse("keys.slider").getId(), "Volume",
				new Range(0, 100)).setInitialValue(50).setSmallChange(1).setLargeChange(10)
				.setHandler(SliderValueHandler.fromConsumer(changes::add)).build();
		IntegerStepper stepper = IntegerStepper.builder(SemanticPath.parse("keys.stepper").getId(), "Copies",
				new IntegerRange(0, 100)).setInitialValue(5).setStep(1)
				.setHandler(StepperHandler.fromConsumer(changes::add)).build();
		CheckBox check = CheckBox.builder(SemanticPath.parse("keys.check").getId(), TextSource.of("Remember"), false)
				.setCheckHandler(CheckStateHandler.fromConsumer(changes::add)).build();
		Button button = Button.builder(SemanticPath.parse("keys.button").getId(), "Apply").setText("Apply")
				.setAction(changes::add).build();
		List<TabStripItem> tabs = new ArrayList<>();
		List<SemanticEntry> pages = new ArrayList<>();
		for (String name : List.of("one", "two")) {
			tabs.add(TabStripItem.create(SemanticPath.parse("keys.tab." + name).getId(), name, TextSource.of(name)).build());
			pages.add(new SemanticEntry(tabs.getLast().getSemanticId(), SemanticPath.parse("keys.page." + name).getId(),
					name, new TextLabel(SemanticPath.parse("keys.label." + name).getId(), name, "Page " + name)));
		}
		TabStrip strip = TabStrip.builder(SemanticPath.parse("keys.tabs").getId(), "Tabs", tabs,
				tabs.getFirst().getSemanticId()).build();
		TabView view = TabView.builder(SemanticPath.parse("keys.view").getId(), "Pages", strip, pages).build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("keys.column").getId(), "Content",
				List.of(slider, stepper, check, button, view)), BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			focus(slider);
			press(host, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
			assertEquals(new SliderValueChange(50, 51), next());
			press(host, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED);
			assertEquals(new SliderValueChange(51, 0), next());

			focus(stepper);
			press(host, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
			assertEquals(new ValueChange(5, 6), next());
			// Home puts the caret before the text, so a typed 1 leads: Enter commits 16.
			press(host, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED);
			press(host, KeyEvent.VK_1, '1');
			press(host, KeyEvent.VK_ENTER, '\n');
			assertEquals(new ValueChange(6, 16), next());

			// Space toggles a check box (the handler gets the state before and after) and runs a button, as Enter does.
			focus(check);
			press(host, KeyEvent.VK_SPACE, ' ');
			assertEquals(new CheckState(false, true), next());
			focus(button);
			press(host, KeyEvent.VK_ENTER, '\n');
			press(host, KeyEvent.VK_SPACE, ' ');
			assertEquals(EmptyRecord.class, next().getClass());
			assertEquals(EmptyRecord.class, next().getClass());

			// Right on a tab selects the next one, and its page is laid out in the view.
			focus(tabs.getFirst());
			press(host, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
			BaseControl two = pages.getLast().getContent();
			boolean shown = false;
			for (int wait = 0; wait < 50 && !shown; wait++) {
				Thread.sleep(100);
				shown = !TestWindows.onUi(window, two::getBounds).isEmpty();
			}
			assertTrue(shown, "the second tab's page has no bounds");
		} finally {
			window.close();
		}
	}

	@Test
	void aClickOnATabOfAStripWhoseTabsMoveSelectsIt() throws Exception {
		List<TabStripItem> tabs = new ArrayList<>();
		List<SemanticEntry> pages = new ArrayList<>();
		for (String name : List.of("one", "two")) {
			tabs.add(TabStripItem.create(SemanticPath.parse("keys.tab." + name).getId(), name, TextSource.of(name)).build());
			pages.add(new SemanticEntry(tabs.getLast().getSemanticId(), SemanticPath.parse("keys.page." + name).getId(),
					name, new TextLabel(SemanticPath.parse("keys.label." + name).getId(), name, "Page " + name)));
		}
		TabStrip strip = TabStrip.builder(SemanticPath.parse("keys.tabs").getId(), "Tabs", tabs,
				tabs.getFirst().getSemanticId()).setOverflow(changes::add).build();
		Window2 window = TestWindows.open(TabView.builder(SemanticPath.parse("keys.view").getId(), "Pages", strip, pages)
				.build(), BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			strip.bindSelectionHandler(ChangeListener.fromConsumer(changes::add)).getStage().toCompletableFuture()
					.get(30, TimeUnit.SECONDS);
			// A press and release in place drags nothing: the tab clicked is selected.
			click(host, TestWindows.onUi(window, tabs.getLast()::getBounds));
			assertEquals(new TabSelectionEvent(tabs.getFirst().getSemanticId(), tabs.getLast().getSemanticId()), next());
		} finally {
			window.close();
		}
	}

	@Test
	void aClickOnAPropertyRowShowsItsEditorAtOnce() throws Exception {
		List<TextLabel> editors = new ArrayList<>();
		List<PropertyEntry> properties = new ArrayList<>();
		for (long key : new long[] { 1, 2 }) {
			editors.add(new TextLabel(SemanticPath.parse("inspector.editor" + key).getId(), "Editor", "Value " + key));
			properties.add(new PropertyEntry(key, "General", "Property " + key, editors.getLast()));
		}
		PropertyInspector inspector = PropertyInspector.builder(SemanticPath.parse("inspector").getId(), "Inspector",
				properties).build();
		// The inspector's binding holds its tree and editors in containers made by ColumnLayout.of: the window opens.
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("inspector.column").getId(), "Content",
				List.of(inspector)), BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			VirtualTreeTable tree = inspector.binding.tree;
			tree.expand(-1L).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			// A click on each property's row lays out its editor at once, the second click the other editor.
			for (TextLabel editor : editors) {
				OptionalLong key = OptionalLong.of(editors.indexOf(editor) + 1);
				Rect rows = TestWindows.onUi(window, tree::getBounds);
				int x = rows.x() + 20;
				int y = TestWindows.onUi(window, () -> IntStream.range(rows.y(), rows.y() + rows.height())
						.filter(at -> tree.rowKeyAt(x, at).equals(key)).findFirst().orElseThrow());
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
					MouseEvent click = new MouseEvent(host, id, System.currentTimeMillis(),
							id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false,
							MouseEvent.BUTTON1);
					EventQueue.invokeAndWait(() -> host.dispatchEvent(click));
				}
				boolean shown = false;
				for (int wait = 0; wait < 50 && !shown; wait++) {
					Thread.sleep(100);
					shown = !TestWindows.onUi(window, editor::getBounds).isEmpty();
				}
				assertTrue(shown, "the editor of property " + key.getAsLong() + " has no bounds");
			}
		} finally {
			window.close();
		}
	}

	@Test
	void aButtonWhoseCommandIsBuiltDisabledRunsNothingOnAClick() throws Exception {
		Command off = Command.builder(new CommandName("keys.off"), changes::add).setEnabled(false).build();
		Button button = Button.builder(SemanticPath.parse("keys.off").getId(), "Off").setText("Off").setCommand(off).build();
		Window2 window = TestWindows.open(new DialogProvider(button, List.of(off), ControlTree.empty()),
				BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect face = TestWindows.onUi(window, button::getBounds);
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				MouseEvent click = new MouseEvent(host, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED
						? InputEvent.BUTTON1_DOWN_MASK : 0, face.x() + 8, face.y() + face.height() / 2, 1, false, MouseEvent.BUTTON1);
				EventQueue.invokeAndWait(() -> host.dispatchEvent(click));
			}
			assertEquals(null, changes.poll(1, TimeUnit.SECONDS), "a click on the disabled command's button ran it");
			assertFalse(TestWindows.onUi(window, off::isEnabled), "the command built disabled reports itself enabled");
		} finally {
			window.close();
		}
	}

	@Test
	void tabInAFocusedRangeSliderHandsTheArrowKeysToItsUpperThumb() throws Exception {
		RangeSlider range = RangeSlider.builder(SemanticPath.parse("keys.range").getId(), "Price", new Range(0, 100))
				.setValues(20, 60).setStep(1).setLargeStep(10).build();
		Window2 window = TestWindows.open(range, BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			range.setValueHandler(PositionListener.fromConsumer(changes::add)).getStage().toCompletableFuture()
					.get(30, TimeUnit.SECONDS);
			focus(range);
			press(host, KeyEvent.VK_TAB, '\t');
			press(host, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
			assertEquals(new PositionEvent(20, 60, 20, 59), next());
		} finally {
			window.close();
		}
	}

	@Test
	void aLabelCollapsedInAColumnGivesUpItsPlaceAndTakesItBackWhenShownAgain() throws Exception {
		List<TextLabel> labels = new ArrayList<>();
		for (String name : List.of("one", "two", "three")) {
			labels.add(new TextLabel(SemanticPath.parse("keys.line." + name).getId(), name, "Line " + name));
		}
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("keys.lines").getId(), "Lines", labels),
				BuiltInThemes.defaultTheme());
		try {
			int second = TestWindows.onUi(window, labels.get(1)::getBounds).y();
			int third = TestWindows.onUi(window, labels.get(2)::getBounds).y();
			for (ControlVisibility visibility : List.of(ControlVisibility.COLLAPSED, ControlVisibility.VISIBLE)) {
				labels.get(1).setVisibilityAsync(visibility).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
				int expected = visibility == ControlVisibility.COLLAPSED ? second : third;
				for (int wait = 0; wait < 50 && TestWindows.onUi(window, labels.get(2)::getBounds).y() != expected; wait++) {
					Thread.sleep(100);
				}
				assertEquals(expected, TestWindows.onUi(window, labels.get(2)::getBounds).y(),
						"the last line's place after its neighbour turned " + visibility.displayName());
			}
		} finally {
			window.close();
		}
	}

	private Object next() throws InterruptedException {
		return changes.poll(5, TimeUnit.SECONDS);
	}

	private static void focus(BaseControl control) throws Exception {
		control.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
	}

	/** Presses and releases a key on the window's AWT host, typing its character if it has one. */
	private static void press(Component host, int code, char typed) throws Exception {
		long now = System.currentTimeMillis();
		List<KeyEvent> events = typed == KeyEvent.CHAR_UNDEFINED
				? List.of(new KeyEvent(host, KeyEvent.KEY_PRESSED, now, 0, code, typed),
						new KeyEvent(host, KeyEvent.KEY_RELEASED, now, 0, code, typed))
				: List.of(new KeyEvent(host, KeyEvent.KEY_PRESSED, now, 0, code, typed),
						new KeyEvent(host, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, typed),
						new KeyEvent(host, KeyEvent.KEY_RELEASED, now, 0, code, typed));
		for (KeyEvent event : events) {
			EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
		}
	}

	@Test
	void aClickOnAToolbarSplitItemsMenuPartOpensItsMenuAndReturnRunsItsRow() throws Exception {
		Command paste = Command.of(new CommandName("keys.paste"), () -> changes.add("paste"));
		Command plain = Command.of(new CommandName("keys.plain"), () -> changes.add("plain"));
		SemanticId menu = SemanticPath.parse("keys.pasteMenu").getId();
		Toolbar tools = new Toolbar(SemanticPath.parse("keys.tools").getId(), "Tools", List.of(SplitMenuSpec.of(
				TextSpec.of(SemanticPath.parse("keys.paste").getId(), "Paste", "Paste", paste),
				new ContextMenuSpecification(PopupId.of(menu, "menu"), List.of(new MenuCommand(
						SemanticPath.parse("keys.plain").getId(), "Paste plain", TextSource.of("Paste plain"), plain))))));
		Window2 window = TestWindows.open(new DialogProvider(tools, List.of(paste, plain), ControlTree.empty()),
				BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			// The split item is the command part and, last, its menu part.
			click(host, TestWindows.onUi(window, () -> tools.getItems().getLast().getBounds()));
			awaitPopup(window);
			press(host, KeyEvent.VK_ENTER, '\n');
			assertEquals("plain", next());
		} finally {
			window.close();
		}
	}

	/** Two choices; a choice's key is its index. */
	private static final class Sizes implements ItemSource {
		@Override public long size() { return 2; }
		@Override public long keyAt(long index) { return index; }
		@Override public long indexOf(long key) { return key >= 0L && key < size() ? key : -1L; }
		@Override
		public void writeLabel(long index, TextSink sink) {
			sink.begin();
			sink.appendSequence(index == 0 ? "Small" : "Large");
		}
	}

	/** Waits up to five seconds for a popup to open in the window. */
	private static void awaitPopup(Window2 window) throws Exception {
		for (int wait = 0; wait < 50 && TestWindows.onUi(window, () -> window.getWindowContent().activeHosts.length) < 1; wait++) {
			Thread.sleep(100);
		}
	}

	/** A click of the first button at the middle of the bounds, on the window's AWT host. */
	private static void click(Component host, Rect bounds) throws Exception {
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
			MouseEvent click = new MouseEvent(host, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED
					? InputEvent.BUTTON1_DOWN_MASK : 0, bounds.x() + bounds.width() / 2, bounds.y() + bounds.height() / 2, 1,
					false, MouseEvent.BUTTON1);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(click));
		}
	}

	@Test
	void aToolbarToggleItemIsDrawnCheckedAfterAClickAndUncheckedAfterAnother() throws Exception {
		Command[] bold = new Command[1];
		bold[0] = Command.builder(new CommandName("keys.bold"), run -> {
			changes.add(bold[0].getPresentation().isChecked());
			run.succeed();
		}).setChecked(false).setText("Bold").build();
		Toolbar tools = new Toolbar(SemanticPath.parse("keys.tools").getId(), "Tools", List.of(
				TextSpec.of(SemanticPath.parse("keys.bold").getId(), "Bold", "Bold", bold[0])));
		Window2 window = TestWindows.open(new DialogProvider(tools, List.of(bold[0]), ControlTree.empty()),
				BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect item = TestWindows.onUi(window, () -> tools.getItems().getFirst().getBounds());
			for (boolean checked : new boolean[] { true, false }) {
				click(host, item);
				assertEquals(checked, next());
				// A checked item is drawn on the accent fill: most of its pixels are bluish.
				long fill = 0;
				for (int wait = 0; wait < 25 && (wait == 0 || (fill > item.width() * item.height() / 2) != checked); wait++) {
					Thread.sleep(200);
					BufferedImage shot = shot(host, item);
					fill = IntStream.range(0, shot.getWidth() * shot.getHeight()).map(at -> shot.getRGB(at % shot.getWidth(),
							at / shot.getWidth())).filter(rgb -> (rgb & 0xFF) - (rgb >> 16 & 0xFF) > 60).count();
				}
				assertEquals(checked, fill > item.width() * item.height() / 2, "accent pixels of the item: " + fill);
			}
		} finally {
			window.close();
		}
	}

	@Test
	void aChoicePickedFromAToolbarChoicesListReachesItsSelectionHandlerAndIsShownInTheChoice() throws Exception {
		Command open = Command.of(new CommandName("keys.open"), () -> { });
		Toolbar tools = new Toolbar(SemanticPath.parse("keys.tools").getId(), "Tools", List.of(
				TextSpec.of(SemanticPath.parse("keys.open").getId(), "Open", "Open", open),
				new CommandSpec(SemanticPath.parse("keys.size").getId(), "Size", new Sizes(), TextSource.of("Size"),
						SelectionHandler.fromConsumer(changes::add), null)));
		Window2 window = TestWindows.open(new DialogProvider(tools, List.of(open), ControlTree.empty()),
				BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect choice = TestWindows.onUi(window, () -> tools.getItems().getLast().getBounds());
			Thread.sleep(500);
			String small = ink(shot(host, choice));
			// Picking the second choice ("Large" in place of "Small") redraws the choice's text.
			click(host, choice);
			awaitPopup(window);
			press(host, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
			press(host, KeyEvent.VK_ENTER, '\n');
			assertEquals(new SelectionEvent(0, 1), next());
			String large = small;
			for (int wait = 0; wait < 25 && large.equals(small); wait++) {
				Thread.sleep(200);
				large = ink(shot(host, TestWindows.onUi(window, () -> tools.getItems().getLast().getBounds())));
			}
			assertFalse(large.equals(small), "the choice still draws the text it drew before the pick");
		} finally {
			window.close();
		}
	}

	/**
	 * A window with a menu bar (File, access key F, with Open and Close; Edit with Cut; View, access key V, with Zoom)
	 * above a text field.
	 */
	private record MenuWindow(Window2 window, MenuBar bar, TextField field) {
	}

	private MenuWindow openMenuWindow() throws Exception {
		Command open = Command.of(new CommandName("keys.open"), () -> changes.add("open"));
		Command close = Command.of(new CommandName("keys.close"), () -> changes.add("close"));
		Command cut = Command.of(new CommandName("keys.cut"), () -> changes.add("cut"));
		Command zoom = Command.of(new CommandName("keys.zoom"), () -> changes.add("zoom"));
		SemanticId file = SemanticPath.parse("keys.file").getId();
		SemanticId edit = SemanticPath.parse("keys.edit").getId();
		SemanticId view = SemanticPath.parse("keys.view").getId();
		MenuBar bar = new MenuBar(SemanticPath.parse("keys.bar").getId(), "Menu", List.of(new MenuMetrics(file, "File",
				PopupId.of(file, "menu"), TextSource.of("File"), List.of(new MenuCommand(SemanticPath.parse("keys.openItem").getId(),
						"Open", TextSource.of("Open"), open), new MenuCommand(SemanticPath.parse("keys.closeItem").getId(), "Close",
						TextSource.of("Close"), close)), Optional.of(new AccessKey('F'))), new MenuMetrics(edit, "Edit",
				PopupId.of(edit, "menu"), TextSource.of("Edit"), List.of(new MenuCommand(
						SemanticPath.parse("keys.cutItem").getId(), "Cut", TextSource.of("Cut"), cut)), Optional.empty()),
				new MenuMetrics(view, "View", PopupId.of(view, "menu"), TextSource.of("View"), List.of(new MenuCommand(
						SemanticPath.parse("keys.zoomItem").getId(), "Zoom", TextSource.of("Zoom"), zoom)),
						Optional.of(new AccessKey('V')))));
		TextField field = new TextField(SemanticPath.parse("keys.field").getId(), "Name", "Ada");
		Window2 window = TestWindows.open(new DialogProvider(new ColumnLayout(SemanticPath.parse("keys.column").getId(),
				"Content", List.of(bar, field)), List.of(open, close, cut, zoom), ControlTree.empty()),
				BuiltInThemes.defaultTheme());
		focus(field);
		return new MenuWindow(window, bar, field);
	}

	/** Types q and answers the field's text once it holds a q, or after five seconds. */
	private static String typeQ(Component host, MenuWindow menu) throws Exception {
		press(host, KeyEvent.VK_Q, 'q');
		String text = "";
		for (int wait = 0; wait < 50 && !text.contains("q"); wait++) {
			Thread.sleep(100);
			text = TestWindows.onUi(menu.window(), menu.field()::getText);
		}
		return text;
	}

	@Test
	void f10LightsTheMenuBarsFirstTitleDownOpensItsMenuAndReturnRunsARowAndGivesTheKeysBackToTheField() throws Exception {
		MenuWindow menu = openMenuWindow();
		try {
			Component host = TestWindows.frame().getComponent(0);
			BaseControl file = menu.bar().getMenuBarItems().getFirst();
			press(host, KeyEvent.VK_F10, KeyEvent.CHAR_UNDEFINED);
			boolean lit = false;
			for (int wait = 0; wait < 50 && !lit; wait++) {
				Thread.sleep(100);
				lit = TestWindows.onUi(menu.window(), () -> menu.window().getWindowContent().focusedControl == file);
			}
			assertTrue(lit, "F10 left the menu bar's first title unlit");
			press(host, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
			awaitPopup(menu.window());
			press(host, KeyEvent.VK_ENTER, '\n');
			assertEquals("open", next());
			String text = typeQ(host, menu);
			assertTrue(text.contains("q"), "typing after Return did not reach the text field: " + text);
		} finally {
			menu.window().close();
		}
	}

	@Test
	void aRowRunFromEditsMenuWhoseOnlyCommandItStartsGivesTheKeysBackToTheField() throws Exception {
		MenuWindow menu = openMenuWindow();
		try {
			Component host = TestWindows.frame().getComponent(0);
			// Edit's title cannot take the focus while Cut, its only command, runs.
			press(host, KeyEvent.VK_F10, KeyEvent.CHAR_UNDEFINED);
			press(host, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
			press(host, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
			awaitPopup(menu.window());
			press(host, KeyEvent.VK_ENTER, '\n');
			assertEquals("cut", next());
			String text = typeQ(host, menu);
			assertTrue(text.contains("q"), "typing after Cut ran from Edit's menu did not reach the text field: " + text);
		} finally {
			menu.window().close();
		}
	}

	@Test
	void aRowRunFromEditsMenuThatRightOpenedInPlaceOfFilesGivesTheKeysBackToTheField() throws Exception {
		MenuWindow menu = openMenuWindow();
		try {
			Component host = TestWindows.frame().getComponent(0);
			press(host, KeyEvent.VK_F10, KeyEvent.CHAR_UNDEFINED);
			press(host, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
			awaitPopup(menu.window());
			press(host, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
			press(host, KeyEvent.VK_ENTER, '\n');
			assertEquals("cut", next());
			String text = typeQ(host, menu);
			assertTrue(text.contains("q"), "typing after Cut ran from the menu Right opened did not reach the text field: " + text);
		} finally {
			menu.window().close();
		}
	}

	@Test
	void aRowRunByClicksFromTheMenuBarsMenuGivesTheKeysBackToTheField() throws Exception {
		MenuWindow menu = openMenuWindow();
		try {
			Component host = TestWindows.frame().getComponent(0);
			MenuBarMenu file = menu.bar().getMenuBarItems().getFirst();
			click(host, TestWindows.onUi(menu.window(), file::getBounds));
			awaitPopup(menu.window());
			Thread.sleep(300);
			click(host, TestWindows.onUi(menu.window(), () -> menu.bar().findPopupItem(file,
					SemanticPath.parse("keys.openItem").getId()).getBounds()));
			assertEquals("open", next());
			String text = typeQ(host, menu);
			assertTrue(text.contains("q"), "typing after a click on Open did not reach the text field: " + text);
		} finally {
			menu.window().close();
		}
	}

	@Test
	void aRowRunFromFileFocusedAfterF10AndAClickOnTheFieldLeftTheBarKeepsTheKeysOnFile() throws Exception {
		MenuWindow menu = openMenuWindow();
		try {
			Component host = TestWindows.frame().getComponent(0);
			MenuBarMenu file = menu.bar().getMenuBarItems().getFirst();
			press(host, KeyEvent.VK_F10, KeyEvent.CHAR_UNDEFINED);
			click(host, TestWindows.onUi(menu.window(), menu.field()::getBounds));
			focus(file);
			press(host, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
			awaitPopup(menu.window());
			press(host, KeyEvent.VK_ENTER, '\n');
			assertEquals("open", next());
			assertEquals(file, TestWindows.onUi(menu.window(), () -> menu.window().getWindowContent().focusedControl));
		} finally {
			menu.window().close();
		}
	}

	@Test
	void altWithFilesAccessKeyOpensFileWhoseTitleIsDrawnLit() throws Exception {
		MenuWindow menu = openMenuWindow();
		try {
			Component host = TestWindows.frame().getComponent(0);
			long now = System.currentTimeMillis();
			for (KeyEvent key : List.of(
					new KeyEvent(host, KeyEvent.KEY_PRESSED, now, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED),
					new KeyEvent(host, KeyEvent.KEY_PRESSED, now, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_F, 'f'),
					new KeyEvent(host, KeyEvent.KEY_RELEASED, now, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_F, 'f'),
					new KeyEvent(host, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED))) {
				EventQueue.invokeAndWait(() -> host.dispatchEvent(key));
			}
			awaitPopup(menu.window());
			// The lit title, its caption's F underlined, lies on the accent fill; a title that fails to paint does not.
			Rect title = TestWindows.onUi(menu.window(), () -> menu.bar().getMenuBarItems().getFirst().getBounds());
			Thread.sleep(300);
			long fill = accent(shot(host, title));
			assertTrue(fill > title.width() * title.height() / 2, "accent pixels of the File title: " + fill);
			press(host, KeyEvent.VK_ENTER, '\n');
			assertEquals("open", next());
		} finally {
			menu.window().close();
		}
	}

	@Test
	void f10AndRightPutTheKeysOnEditAndLeaveFileAndViewWithTheirAccessKeysUnlit() throws Exception {
		MenuWindow menu = openMenuWindow();
		try {
			Component host = TestWindows.frame().getComponent(0);
			List<MenuBarMenu> titles = menu.bar().getMenuBarItems();
			press(host, KeyEvent.VK_F10, KeyEvent.CHAR_UNDEFINED);
			press(host, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
			for (int wait = 0; wait < 50 && TestWindows.onUi(menu.window(),
					() -> menu.window().getWindowContent().focusedControl) != titles.get(1); wait++) {
				Thread.sleep(100);
			}
			Thread.sleep(300);
			for (MenuBarMenu title : List.of(titles.getFirst(), titles.getLast())) {
				Rect bounds = TestWindows.onUi(menu.window(), title::getBounds);
				long fill = accent(shot(host, bounds));
				assertTrue(fill < bounds.width() * bounds.height() / 10, "accent pixels of an unfocused title: " + fill);
			}
		} finally {
			menu.window().close();
		}
	}

	@Test
	void aSelectedClosableTabInTheGnomeLookShowsItsWholeTextBeforeItsCloseButton() throws Exception {
		Theme theme = themeOf("gnome");
		// The selected tab's text left of its close button is inked as the same tab's text without one.
		List<String> texts = new ArrayList<>();
		for (boolean closable : new boolean[] { true, false }) {
			List<TabStripItem> tabs = new ArrayList<>();
			List<SemanticEntry> pages = new ArrayList<>();
			for (String name : List.of("one", "two")) {
				tabs.add(TabStripItem.create(SemanticPath.parse("keys.tab." + name).getId(), name, TextSource.of("Tab " + name))
						.setContent(closable).build());
				pages.add(new SemanticEntry(tabs.getLast().getSemanticId(), SemanticPath.parse("keys.page." + name).getId(),
						name, new TextLabel(SemanticPath.parse("keys.label." + name).getId(), name, "Page " + name)));
			}
			TabStrip strip = TabStrip.builder(SemanticPath.parse("keys.tabs").getId(), "Tabs", tabs,
					tabs.getFirst().getSemanticId()).build();
			Window2 window = TestWindows.open(TabView.builder(SemanticPath.parse("keys.view").getId(), "Pages", strip, pages)
					.build(), theme);
			try {
				Thread.sleep(300);
				Rect tab = TestWindows.onUi(window, tabs.getFirst()::getBounds);
				int end = closable ? TestWindows.onUi(window, tabs.getFirst().getPanel()::getBounds).x() : tab.x() + tab.width();
				texts.add(inked(shot(TestWindows.frame().getComponent(0), new Rect(tab.x(), tab.y(), end - tab.x(), tab.height()))));
			} finally {
				window.close();
			}
		}
		assertEquals(texts.getLast(), texts.getFirst());
	}

	@Test
	void aClickOnATabsCloseButtonHandsThatTabToTheCloseHandler() throws Exception {
		List<TabStripItem> tabs = closableTabs("one", "two", "three", "four");
		TabStrip strip = TabStrip.builder(SemanticPath.parse("keys.tabs").getId(), "Tabs", tabs,
				tabs.getFirst().getSemanticId()).build();
		Window2 window = openView(strip, tabs, BuiltInThemes.defaultTheme());
		try {
			strip.bindCloseHandler(changes::add).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			// The third tab is neither selected nor hovered before the pointer comes to its close button.
			click(TestWindows.frame().getComponent(0), TestWindows.onUi(window, tabs.get(2).getPanel()::getBounds));
			assertEquals(new TabCloseEvent(tabs.get(2).getSemanticId()), next());
		} finally {
			window.close();
		}
	}

	@Test
	void aClickOnAStripsAddButtonReachesTheAddHandler() throws Exception {
		List<TabStripItem> tabs = List.of(TabStripItem.create(SemanticPath.parse("keys.tab.one").getId(), "one",
				TextSource.of("Tab one")).build());
		TabStrip strip = TabStrip.builder(SemanticPath.parse("keys.tabs").getId(), "Tabs", tabs,
				tabs.getFirst().getSemanticId()).setAddButtonShown(true).build();
		Window2 window = openView(strip, tabs, BuiltInThemes.defaultTheme());
		try {
			strip.bindAddHandler(changes::add).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			click(TestWindows.frame().getComponent(0), TestWindows.onUi(window, strip::getAddButtonBounds));
			assertEquals(new TapEvent(), next());
		} finally {
			window.close();
		}
	}

	@Test
	void theMacOsTabsKeepTheirPlacesWhenThePointerRestsOnOne() throws Exception {
		List<TabStripItem> tabs = closableTabs("one", "two", "three");
		TabStrip strip = TabStrip.builder(SemanticPath.parse("keys.tabs").getId(), "Tabs", tabs,
				tabs.getFirst().getSemanticId()).build();
		Window2 window = openView(strip, tabs, themeOf("mac-os"));
		try {
			Thread.sleep(300);
			Rect last = TestWindows.onUi(window, tabs.getLast()::getBounds);
			Rect hovered = TestWindows.onUi(window, tabs.get(1)::getBounds);
			Component host = TestWindows.frame().getComponent(0);
			MouseEvent move = new MouseEvent(host, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
					hovered.x() + hovered.width() / 2, hovered.y() + hovered.height() / 2, 0, false);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(move));
			Thread.sleep(300);
			assertEquals(last, TestWindows.onUi(window, tabs.getLast()::getBounds));
		} finally {
			window.close();
		}
	}

	@Test
	void theMacOsStripKeepsItsStyleOnceATabMovedByALongerTitleIsHoveredAgain() throws Exception {
		List<TabStripItem> tabs = closableTabs("one", "two", "three");
		TabStrip strip = TabStrip.builder(SemanticPath.parse("keys.tabs").getId(), "Tabs", tabs,
				tabs.getFirst().getSemanticId()).build();
		Window2 window = openView(strip, tabs, themeOf("mac-os"));
		try {
			Component host = TestWindows.frame().getComponent(0);
			// The pointer rests on the last tab and leaves it, before and after the first tab's longer title moves it.
			for (boolean retitled : new boolean[] { false, true }) {
				if (retitled) {
					tabs.getFirst().updateText(TextSource.of("Tab one with a longer title")).getStage().toCompletableFuture()
							.get(30, TimeUnit.SECONDS);
				}
				Rect last = TestWindows.onUi(window, tabs.getLast()::getBounds);
				for (int y : new int[] { last.y() + last.height() / 2, last.y() + last.height() * 3 }) {
					MouseEvent move = new MouseEvent(host, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
							last.x() + last.width() / 2, y, 0, false);
					EventQueue.invokeAndWait(() -> host.dispatchEvent(move));
					Thread.sleep(300);
					// Once the moved tab's glide ends, the tabs are back at their mac-os widths.
					assertEquals(last, TestWindows.onUi(window, tabs.getLast()::getBounds));
				}
			}
			// The mac-os strip draws no accent fill on its tabs; the folder style of a strip still gliding does.
			assertEquals(0, accent(shot(host, TestWindows.onUi(window, strip::getBounds))));
		} finally {
			window.close();
		}
	}

	@Test
	void theMacOsStripDrawsTheCloseButtonThatAClickThereCloses() throws Exception {
		List<TabStripItem> tabs = closableTabs("one", "two");
		TabStrip strip = TabStrip.builder(SemanticPath.parse("keys.tabs").getId(), "Tabs", tabs,
				tabs.getFirst().getSemanticId()).build();
		Window2 window = openView(strip, tabs, themeOf("mac-os"));
		try {
			strip.bindCloseHandler(changes::add).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Thread.sleep(300);
			Component host = TestWindows.frame().getComponent(0);
			Rect close = TestWindows.onUi(window, tabs.getFirst().getPanel()::getBounds);
			// The selected tab's close button is drawn where it takes the click.
			assertTrue(ink(shot(host, close)).contains("#"));
			click(host, close);
			assertEquals(new TabCloseEvent(tabs.getFirst().getSemanticId()), next());
		} finally {
			window.close();
		}
	}

	@Test
	void aClickOnTheOverflowButtonListsTheHiddenTabsAndThePickedOneIsSelected() throws Exception {
		List<TabStripItem> tabs = documentTabs(index -> false);
		TabStrip strip = truncatedStrip(tabs).build();
		Window2 window = openView(strip, tabs, BuiltInThemes.defaultTheme());
		try {
			strip.bindSelectionHandler(ChangeListener.fromConsumer(changes::add)).getStage().toCompletableFuture()
					.get(30, TimeUnit.SECONDS);
			// The first tab keeps its focus while a far tab is selected from code: it is left out of the run.
			focus(tabs.getFirst());
			strip.bindSelectedTab(tabs.get(12).getSemanticId()).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Component host = TestWindows.frame().getComponent(0);
			click(host, TestWindows.onUi(window, strip::getOverflowButtonBounds));
			awaitPopup(window);
			// The list's first row is the first hidden tab.
			press(host, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
			press(host, KeyEvent.VK_ENTER, '\n');
			assertEquals(new TabSelectionEvent(tabs.get(12).getSemanticId(), tabs.getFirst().getSemanticId()), next());
		} finally {
			window.close();
		}
	}

	/** Fifteen tabs titled "Long document name " and their number, closable where the test says. */
	private static List<TabStripItem> documentTabs(IntPredicate closable) {
		return IntStream.range(0, 15).mapToObj(index -> TabStripItem.create(SemanticPath.parse("keys.tab" + index).getId(), "tab" + index,
				TextSource.of("Long document name " + index)).setContent(closable.test(index)).build()).toList();
	}

	/** A strip of the tabs, the first selected, that leaves out the tabs it has no room for. */
	private static TabStripBuilder truncatedStrip(List<TabStripItem> tabs) {
		return TabStrip.builder(SemanticPath.parse("keys.tabs").getId(), "Tabs", tabs, tabs.getFirst().getSemanticId()).setTruncated();
	}

	/** Closable tabs of the names, titled "Tab " and the name. */
	private static List<TabStripItem> closableTabs(String... names) {
		return List.of(names).stream().map(name -> TabStripItem.create(SemanticPath.parse("keys.tab." + name).getId(), name,
				TextSource.of("Tab " + name)).setContent(true).build()).toList();
	}

	/** Opens a tab view of the strip with a page of text for each tab. */
	private static Window2 openView(TabStrip strip, List<TabStripItem> tabs, Theme theme) throws Exception {
		return TestWindows.open(TabView.builder(SemanticPath.parse("keys.view").getId(), "Pages", strip, tabs.stream().map(tab ->
				new SemanticEntry(tab.getSemanticId(), tab.getSemanticId().appendPrivate("page"), "Page", new TextLabel(
						tab.getSemanticId().appendPrivate("label"), "Page", "Page"))).toList()).build(), theme);
	}

	/** The Contour light theme with a theme file's material laid over it, as an application picks a look. */
	private static Theme themeOf(String material) {
		PresetTheme overlay = PresetTheme.fromText(material, material + ".theme",
				"schema-version = 1\nid = \"look:" + material + "\"\nmaterial = \"" + material + "\"\n");
		return ThemeChoice.contourLight.buildTheme(false, overlay.getThemes(), 100, LookOptions.UNAVAILABLE);
	}

	/** The part of the window's AWT host within the bounds, as the screen shows it. */
	private static BufferedImage shot(Component host, Rect bounds) throws Exception {
		Point origin = host.getLocationOnScreen();
		return new Robot().createScreenCapture(new Rectangle(origin.x + bounds.x(), origin.y + bounds.y(), bounds.width(),
				bounds.height()));
	}

	/** The number of a shot's pixels whose blue stands well above their red, as on the accent fill. */
	private static long accent(BufferedImage shot) {
		return IntStream.range(0, shot.getWidth() * shot.getHeight()).map(at -> shot.getRGB(at % shot.getWidth(),
				at / shot.getWidth())).filter(rgb -> (rgb & 0xFF) - (rgb >> 16 & 0xFF) > 60).count();
	}

	/** The dark (text) pixels of a shot, row by row, as '#' and '.'. */
	private static String ink(BufferedImage shot) {
		StringBuilder rows = new StringBuilder();
		for (int y = 0; y < shot.getHeight(); y++, rows.append('\n')) {
			for (int x = 0; x < shot.getWidth(); x++) {
				rows.append((shot.getRGB(x, y) >> 8 & 0xFF) < 110 ? '#' : '.');
			}
		}
		return rows.toString();
	}

	/** The dark (text) pixels of a shot as ink draws them, cut to the box around them. */
	private static String inked(BufferedImage shot) {
		int width = shot.getWidth();
		int[] dark = IntStream.range(0, width * shot.getHeight())
				.filter(at -> (shot.getRGB(at % width, at / width) >> 8 & 0xFF) < 110).toArray();
		int left = IntStream.of(dark).map(at -> at % width).min().getAsInt();
		int right = IntStream.of(dark).map(at -> at % width).max().getAsInt();
		int top = dark[0] / width;
		return ink(shot.getSubimage(left, top, right - left + 1, dark[dark.length - 1] / width - top + 1));
	}

	@Test
	void theMacOsStripDrawsItsOverflowButtonWhileItHidesTabs() throws Exception {
		List<TabStripItem> tabs = documentTabs(index -> false);
		TabStrip strip = truncatedStrip(tabs).build();
		Window2 window = openView(strip, tabs, themeOf("mac-os"));
		try {
			// The first tab keeps its focus while a far tab is selected from code: the overflow is active.
			focus(tabs.getFirst());
			strip.bindSelectedTab(tabs.get(12).getSemanticId()).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Thread.sleep(300);
			Rect button = TestWindows.onUi(window, strip::getOverflowButtonBounds);
			assertTrue(ink(shot(TestWindows.frame().getComponent(0), button)).contains("#"));
		} finally {
			window.close();
		}
	}

	@Test
	void anOverflowingDefaultStripDrawsItsOverflowAndAddButtonsAndItsShownTabsCloseButtonsAndNoHiddenTab() throws Exception {
		// Every second tab is closable.
		List<TabStripItem> tabs = documentTabs(index -> index % 2 == 1);
		TabStrip strip = truncatedStrip(tabs).setAddButtonShown(true).build();
		Window2 window = openView(strip, tabs, BuiltInThemes.defaultTheme());
		try {
			// The first tab keeps its focus while the last is selected from code: the overflow is active.
			focus(tabs.getFirst());
			strip.bindSelectedTab(tabs.getLast().getSemanticId()).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Thread.sleep(300);
			Component host = TestWindows.frame().getComponent(0);
			assertTrue(ink(shot(host, TestWindows.onUi(window, strip::getOverflowButtonBounds))).contains("#"));
			assertTrue(ink(shot(host, TestWindows.onUi(window, strip::getAddButtonBounds))).contains("#"));
			// The shown closable tabs at rest draw the same close button in their close slots.
			String close = ink(shot(host, TestWindows.onUi(window, tabs.get(13).getPanel()::getBounds)));
			assertTrue(close.contains("#"));
			assertEquals(close, ink(shot(host, TestWindows.onUi(window, tabs.get(11).getPanel()::getBounds))));
			// The hidden tabs have empty bounds: nothing is drawn above the shown tabs' labels.
			Rect shown = TestWindows.onUi(window, tabs.getLast()::getBounds);
			assertFalse(ink(shot(host, new Rect(0, 0, shown.x() + shown.width(), shown.y() + shown.height() / 4))).contains("#"));
		} finally {
			window.close();
		}
	}

	@Test
	void theMacOsStripsFirstShownTabKeepsItsLabelClearOfItsCloseButtonWhileItHidesTabs() throws Exception {
		List<TabStripItem> tabs = documentTabs(index -> true);
		TabStrip strip = truncatedStrip(tabs).build();
		Window2 window = openView(strip, tabs, themeOf("mac-os"));
		try {
			// The first tab keeps its focus while the last is selected from code: the overflow is active.
			focus(tabs.getFirst());
			strip.bindSelectedTab(tabs.getLast().getSemanticId()).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Thread.sleep(300);
			int first = TestWindows.onUi(window, () -> IntStream.range(0, tabs.size())
					.filter(index -> !tabs.get(index).getBounds().isEmpty()).findFirst().getAsInt());
			assertTrue(first > 0);
			// The first two shown tabs leave the same blank just left of their close buttons.
			List<int[]> gaps = new ArrayList<>();
			for (TabStripItem tab : tabs.subList(first, first + 2)) {
				Rect close = TestWindows.onUi(window, tab.getPanel()::getBounds);
				gaps.add(shot(TestWindows.frame().getComponent(0), new Rect(close.x() - 5, close.y(), 5, close.height()))
						.getRGB(0, 0, 5, close.height(), null, 0, 5));
			}
			assertArrayEquals(gaps.getFirst(), gaps.getLast());
		} finally {
			window.close();
		}
	}

	@Test
	void theHiddenTabsListOpensBelowTheOverflowButtonAndLeavesTheFocusOnThePickedTab() throws Exception {
		List<TabStripItem> tabs = documentTabs(index -> true);
		TabStrip strip = truncatedStrip(tabs).build();
		Window2 window = openView(strip, tabs, BuiltInThemes.defaultTheme());
		try {
			WindowContent content = window.getWindowContent();
			strip.bindSelectionHandler(ChangeListener.fromConsumer(changes::add)).getStage().toCompletableFuture()
					.get(30, TimeUnit.SECONDS);
			focus(tabs.getFirst());
			strip.bindSelectedTab(tabs.getLast().getSemanticId()).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Component host = TestWindows.frame().getComponent(0);
			Rect button = TestWindows.onUi(window, strip::getOverflowButtonBounds);
			click(host, button);
			awaitPopup(window);
			// The button keeps its slot while its list is open, and the list stands below it.
			assertEquals(button, TestWindows.onUi(window, strip::getOverflowButtonBounds));
			Rect list = TestWindows.onUi(window, () -> content.activeHosts[0].getSpecification().getSurface().getBounds());
			assertEquals(new Point(button.x(), button.y() + button.height()), new Point(list.x(), list.y()));
			press(host, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
			press(host, KeyEvent.VK_ENTER, '\n');
			// The first row's tab is selected and has the focus, from which Right goes on.
			assertEquals(new TabSelectionEvent(tabs.getLast().getSemanticId(), tabs.getFirst().getSemanticId()), next());
			assertEquals(0, TestWindows.onUi(window, () -> content.activeHosts.length));
			assertEquals(tabs.getFirst(), TestWindows.onUi(window, () -> content.focusedControl));
			press(host, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
			assertEquals(tabs.get(1), TestWindows.onUi(window, () -> content.focusedControl));
		} finally {
			window.close();
		}
	}

	@Test
	void aTabSelectedFromCodeShowsItsPageBelowTheStrip() throws Exception {
		List<TabStripItem> tabs = documentTabs(index -> false);
		TabStrip strip = truncatedStrip(tabs).build();
		Window2 window = openView(strip, tabs, BuiltInThemes.defaultTheme());
		try {
			strip.bindSelectedTab(tabs.getLast().getSemanticId()).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Thread.sleep(300);
			// The last tab's page is the one shown: its text is drawn below the strip.
			Rect above = TestWindows.onUi(window, strip::getBounds);
			Component host = TestWindows.frame().getComponent(0);
			int top = above.y() + above.height();
			assertTrue(ink(shot(host, new Rect(above.x(), top, above.width(), host.getHeight() - top))).contains("#"));
		} finally {
			window.close();
		}
	}

	@Test
	void aTabHiddenUnderThePointerIsDrawnAtRestOnceThePointerLeftAndItIsShownAgain() throws Exception {
		List<TabStripItem> tabs = documentTabs(index -> true);
		TabStrip strip = truncatedStrip(tabs).build();
		Window2 window = openView(strip, tabs, themeOf("gnome"));
		try {
			Component host = TestWindows.frame().getComponent(0);
			// The pointer rests on the focused first tab while the last is selected from code, which hides the first.
			Rect first = TestWindows.onUi(window, tabs.getFirst()::getBounds);
			MouseEvent over = new MouseEvent(host, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
					first.x() + first.width() / 2, first.y() + first.height() / 2, 0, false);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(over));
			focus(tabs.getFirst());
			strip.bindSelectedTab(tabs.getLast().getSemanticId()).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			// The pointer leaves for the page, and the third tab selected from code shows the first again.
			MouseEvent away = new MouseEvent(host, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
					first.x() + first.width() / 2, first.y() + first.height() * 3, 0, false);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(away));
			strip.bindSelectedTab(tabs.get(2).getSemanticId()).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Thread.sleep(300);
			// Shown again with the pointer away, the first tab draws no close button, as the second one does not.
			assertEquals(ink(shot(host, TestWindows.onUi(window, tabs.get(1).getPanel()::getBounds))),
					ink(shot(host, TestWindows.onUi(window, tabs.getFirst().getPanel()::getBounds))));
		} finally {
			window.close();
		}
	}

	@Test
	void aToolPanelsToggleIsTheControlThatControlsItsContent() throws Exception {
		ToggleButton2 toggle = ToggleButton2.builder(SemanticPath.parse("keys.filesToggle").getId(), "Files")
				.setTextSequence("Files").setChecked(false).build();
		TextLabel files = new TextLabel(SemanticPath.parse("keys.files").getId(), "Files", "File list");
		ToolPanelDock dock = ToolPanelDock.builder(SemanticPath.parse("keys.dock").getId(), "Dock",
				new TextLabel(SemanticPath.parse("keys.document").getId(), "Document", "Document"))
				.setLeftPanels(List.of(new ToolPanel(toggle, files))).build();
		Window2 window = TestWindows.open(dock, BuiltInThemes.defaultTheme());
		try {
			List<SemanticRelationship> relationships = TestWindows.onUi(window, () -> {
				List<SemanticRelationship> found = new ArrayList<>();
				dock.addSemanticNodes(new ArrayList<>(), found);
				return found;
			});
			assertTrue(relationships.contains(new SemanticRelationship(toggle.semanticId(), SemanticRelationshipType.CONTROLS,
					files.semanticId())), relationships.toString());
		} finally {
			window.close();
		}
	}
}
