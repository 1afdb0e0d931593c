package ApplicationFramework.UserInterface.Toolkit.Controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.LookOptions;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.PresetTheme;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeChoice;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.OperationCallback;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FilledArc;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Highlight;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;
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
import java.awt.image.DataBufferInt;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class PopupTest {

	@Test
	void aMenuOpenedFromTheMenuBarIsPaintedBelowItAndAClickPicksAnItem() throws Exception {
		BlockingQueue<MenuItemEvent> picked = new LinkedBlockingQueue<>();
		SemanticId big = SemanticPath.parse("popup.big").getId();
		SemanticId small = SemanticPath.parse("popup.small").getId();
		MenuRadioGroup size = new MenuRadioGroup(List.of(big, small), big,
				MenuItemHandler.fromConsumer(picked::add));
		SemanticId file = SemanticPath.parse("popup.file").getId();
		MenuMetrics menu = new MenuMetrics(file, "File", PopupId.of(file, "menu"), TextSource.of("File"),
				List.of(new PlainMenuNode(big, "Big", TextSource.of("Big"), size),
						new PlainMenuNode(small, "Small", TextSource.of("Small"), size)),
				Optional.empty());
		MenuBar bar = new MenuBar(SemanticPath.parse("popup.bar").getId(), "Menu", List.of(menu));
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("popup.column").getId(), "Content",
				List.of(bar)), BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect title = TestWindows.onUi(window, bar::getBounds);
			// Below the menu's title, where its popup opens; nothing but the window's background before.
			Point origin = host.getLocationOnScreen();
			Rectangle below = new Rectangle(origin.x + title.x(), origin.y + title.y() + title.height() + 4, 60, 40);
			Robot robot = new Robot();
			int[] before = pixels(robot, below);
			press(host, MouseEvent.MOUSE_PRESSED, title.x() + 8, title.y() + title.height() / 2);
			press(host, MouseEvent.MOUSE_RELEASED, title.x() + 8, title.y() + title.height() / 2);
			int[] after = before;
			for (int wait = 0; wait < 50 && Arrays.equals(before, after); wait++) {
				Thread.sleep(100);
				after = pixels(robot, below);
			}
			assertFalse(Arrays.equals(before, after), "the menu's items are not painted below its title");
			// A real click on the second row, in the popup's own window.
			robot.mouseMove(below.x + 20, below.y + 39);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			MenuItemEvent event = picked.poll(5, TimeUnit.SECONDS);
			assertEquals(small, event == null ? null : event.selected());
		} finally {
			window.close();
		}
	}

	@Test
	void aSubmenuOpensBesideItsRowWhenThePointerRestsOnIt() throws Exception {
		SemanticId big = SemanticPath.parse("popup.big").getId();
		SemanticId small = SemanticPath.parse("popup.small").getId();
		SemanticId more = SemanticPath.parse("popup.more").getId();
		MenuRadioGroup sizes = new MenuRadioGroup(List.of(big), big, MenuItemHandler.fromConsumer(event -> { }));
		MenuRadioGroup others = new MenuRadioGroup(List.of(small), small, MenuItemHandler.fromConsumer(event -> { }));
		SemanticId file = SemanticPath.parse("popup.file").getId();
		MenuBar bar = new MenuBar(SemanticPath.parse("popup.bar").getId(), "Menu", List.of(new MenuMetrics(file, "File",
				PopupId.of(file, "menu"), TextSource.of("File"), List.of(new PlainMenuNode(big, "Big", TextSource.of("Big"), sizes),
						new ControlSpecification(more, "More", PopupId.of(more, "menu"), TextSource.of("More"),
								List.of(new PlainMenuNode(small, "Small", TextSource.of("Small"), others)))), Optional.empty())));
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("popup.column").getId(), "Content",
				List.of(bar)), BuiltInThemes.defaultTheme());
		Supplier<Integer> popups = () -> window.getWindowContent().activeHosts.length;
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect title = TestWindows.onUi(window, bar::getBounds);
			press(host, MouseEvent.MOUSE_PRESSED, title.x() + 8, title.y() + title.height() / 2);
			press(host, MouseEvent.MOUSE_RELEASED, title.x() + 8, title.y() + title.height() / 2);
			for (int wait = 0; wait < 50 && TestWindows.onUi(window, popups) < 1; wait++) {
				Thread.sleep(100);
			}
			// The pointer rests on the second row, More, in the popup's own window; its submenu opens after the delay.
			Point origin = host.getLocationOnScreen();
			Robot robot = new Robot();
			robot.mouseMove(origin.x + title.x() + 20, origin.y + title.y() + title.height() + 42);
			robot.mouseMove(origin.x + title.x() + 24, origin.y + title.y() + title.height() + 43);
			for (int wait = 0; wait < 50 && TestWindows.onUi(window, popups) < 2; wait++) {
				Thread.sleep(100);
			}
			assertEquals(2, TestWindows.onUi(window, popups), "resting on the submenu's row does not open the submenu");
			// The submenu stands beside its row: its left edge at the row's right edge, its top at the row's top.
			CalendarPopupSpec submenu = TestWindows.onUi(window, () -> window.getWindowContent().activeHosts[1].getSpecification());
			Rect row = TestWindows.onUi(window, submenu.anchor()::getBounds);
			Rect beside = TestWindows.onUi(window, submenu.getSurface()::getBounds);
			assertEquals(List.of(row.x() + row.width(), row.y()), List.of(beside.x(), beside.y()), "the submenu does not stand beside its row");
		} finally {
			window.close();
		}
	}

	@Test
	void theKdeLooksMenuBarMenuDrawsADotInItsCheckedRadioItemsIndicatorAlone() throws Exception {
		SemanticId big = SemanticPath.parse("popup.big").getId();
		SemanticId small = SemanticPath.parse("popup.small").getId();
		MenuRadioGroup size = new MenuRadioGroup(List.of(big, small), big, MenuItemHandler.fromConsumer(event -> { }));
		SemanticId file = SemanticPath.parse("popup.file").getId();
		MenuBar bar = new MenuBar(SemanticPath.parse("popup.bar").getId(), "Menu", List.of(new MenuMetrics(file, "File",
				PopupId.of(file, "menu"), TextSource.of("File"), List.of(new PlainMenuNode(big, "Big", TextSource.of("Big"), size),
						new PlainMenuNode(small, "Small", TextSource.of("Small"), size)), Optional.empty())));
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("popup.column").getId(), "Content", List.of(bar)),
				look("kde"));
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect title = TestWindows.onUi(window, bar::getBounds);
			press(host, MouseEvent.MOUSE_PRESSED, title.x() + 8, title.y() + title.height() / 2);
			press(host, MouseEvent.MOUSE_RELEASED, title.x() + 8, title.y() + title.height() / 2);
			// Each radio item's indicator is a round plate; a smaller round dot lies in the checked one's only.
			List<Rect> plates = List.of();
			List<Rect> dotted = List.of();
			for (int wait = 0; wait < 50 && (plates.size() < 2 || dotted.isEmpty()); wait++) {
				Thread.sleep(100);
				List<Rect> arcs = TestWindows.onUi(window, () -> window.getWindowContent().getRenderSnapshot()).getCommands()
						.stream().filter(FilledArc.class::isInstance).map(arc -> ((FilledArc) arc).bounds()).distinct().toList();
				plates = arcs.stream().filter(plate -> arcs.stream().noneMatch(other -> other.width() > plate.width())).toList();
				dotted = plates.stream().filter(plate -> arcs.stream().anyMatch(dot -> dot.width() < plate.width()
						&& plate.contains(dot.x(), dot.y()))).toList();
			}
			assertEquals(2, plates.size(), "the radio items' indicators are not drawn");
			assertEquals(List.of(plates.getFirst()), dotted, "the checked radio item's indicator shows no dot, or another does");
		} finally {
			window.close();
		}
	}

	@Test
	void aSubmenuRowOfAMenuBarMenuShowsItsArrowBesideItsCaptionAndRightDownReturnRunItsSecondItem() throws Exception {
		for (String material : List.of("gnome", "kde")) {
			CompletableFuture<String> ran = new CompletableFuture<>();
			FileMenu menu = openFileMenu("popup", ran, look(material));
			MenuBar bar = menu.bar();
			Window2 window = menu.window();
			try {
				Component host = TestWindows.frame().getComponent(0);
				Robot robot = new Robot();
				robot.mouseMove(0, 0);
				Rect title = TestWindows.onUi(window, bar::getBounds);
				press(host, MouseEvent.MOUSE_PRESSED, title.x() + 8, title.y() + title.height() / 2);
				press(host, MouseEvent.MOUSE_RELEASED, title.x() + 8, title.y() + title.height() / 2);
				for (int wait = 0; wait < 50 && TestWindows.onUi(window, () -> window.getWindowContent().activeHosts.length) < 1; wait++) {
					Thread.sleep(100);
				}
				// Down focuses and lights More, whose bounds are read.
				type(host, KeyEvent.VK_DOWN);
				BaseControl focused = TestWindows.onUi(window, () -> window.getWindowContent().focusedControl);
				assertTrue(focused != null, material + ": Down reaches no More row");
				Rect row = TestWindows.onUi(window, focused::getBounds);
				Thread.sleep(500);
				// The inked columns of the row's middle, clear of the popup's frame: the caption, a blank stretch, the arrow.
				Point origin = host.getLocationOnScreen();
				Rectangle middle = new Rectangle(origin.x + row.x() + 2, origin.y + row.y() + row.height() / 4, row.width() - 4,
						row.height() / 2);
				int[] pixels = pixels(robot, middle);
				int fill = fill(pixels);
				StringBuilder columns = new StringBuilder();
				for (int x = 0; x < middle.width; x++) {
					boolean ink = false;
					for (int y = 0; y < middle.height; y++) {
						ink |= Math.abs(brightness(pixels[y * middle.width + x]) - brightness(fill)) > 3 * 64;
					}
					columns.append(ink ? '#' : '.');
				}
				assertTrue(columns.toString().matches(".*#\\.{4,}#+\\.*"), material + ": the More row shows no arrow beside its caption: " + columns);
				type(host, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
				assertEquals("Beta", ran.get(5, TimeUnit.SECONDS), material);
			} finally {
				window.close();
			}
		}
	}

	@Test
	void theGnomeLooksMenuBarMenuShowsACommandsShortcutAtItsRowsEnd() throws Exception {
		Command open = Command.builder(new CommandName("popup.open"), invocation -> { })
				.setShortcut(CommandTarget.ofCommandKey(new KeyName("O"))).build();
		SemanticId file = SemanticPath.parse("popup.file").getId();
		MenuBar bar = new MenuBar(SemanticPath.parse("popup.bar").getId(), "Menu", List.of(new MenuMetrics(file, "File",
				PopupId.of(file, "menu"), TextSource.of("File"), List.of(new MenuCommand(SemanticPath.parse("popup.openItem").getId(),
						"Open", TextSource.of("Open"), open)), Optional.empty())));
		Window2 window = openColumn("popup", List.of(bar), List.of(open), look("gnome"));
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect title = TestWindows.onUi(window, bar::getBounds);
			press(host, MouseEvent.MOUSE_PRESSED, title.x() + 8, title.y() + title.height() / 2);
			press(host, MouseEvent.MOUSE_RELEASED, title.x() + 8, title.y() + title.height() / 2);
			for (int wait = 0; wait < 50 && TestWindows.onUi(window, () -> window.getWindowContent().focusedControl) == null; wait++) {
				Thread.sleep(100);
			}
			Thread.sleep(500);
			// The row's last third, past its caption, holds the shortcut's ink.
			Rect row = TestWindows.onUi(window, () -> window.getWindowContent().focusedControl.getBounds());
			Point origin = host.getLocationOnScreen();
			int[] end = pixels(new Robot(), new Rectangle(origin.x + row.x() + row.width() * 2 / 3, origin.y + row.y()
					+ row.height() / 4, row.width() / 3 - 2, row.height() / 2));
			int fill = fill(end);
			assertTrue(Arrays.stream(end).anyMatch(rgb -> Math.abs(brightness(rgb) - brightness(fill)) > 3 * 64),
					"the Open row shows no shortcut at its end");
		} finally {
			window.close();
		}
	}

	@Test
	void theKdeLooksMenuBarMenuShowsACommandsShortcutApartFromItsCaptionAtItsRowsEnd() throws Exception {
		Command open = Command.of(new CommandName("popup.open"), () -> { });
		Command save = Command.builder(new CommandName("popup.save"), invocation -> { })
				.setShortcut(CommandTarget.ofCommandKey(new KeyName("S"))).build();
		SemanticId file = SemanticPath.parse("popup.file").getId();
		MenuBar bar = new MenuBar(SemanticPath.parse("popup.bar").getId(), "Menu", List.of(new MenuMetrics(file, "File",
				PopupId.of(file, "menu"), TextSource.of("File"), List.of(new MenuCommand(SemanticPath.parse("popup.openItem").getId(),
						"Open", TextSource.of("Open"), open), new MenuCommand(SemanticPath.parse("popup.saveItem").getId(), "Save",
						TextSource.of("Save"), save)), Optional.empty())));
		Window2 window = openColumn("popup", List.of(bar), List.of(open, save), look("kde"));
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect title = TestWindows.onUi(window, bar::getBounds);
			press(host, MouseEvent.MOUSE_PRESSED, title.x() + 8, title.y() + title.height() / 2);
			press(host, MouseEvent.MOUSE_RELEASED, title.x() + 8, title.y() + title.height() / 2);
			for (int wait = 0; wait < 50 && TestWindows.onUi(window, () -> window.getWindowContent().focusedControl) == null; wait++) {
				Thread.sleep(100);
			}
			// Down focuses Save, whose bounds are read; Up leaves it unlit again.
			type(host, KeyEvent.VK_DOWN);
			Rect row = TestWindows.onUi(window, () -> window.getWindowContent().focusedControl.getBounds());
			type(host, KeyEvent.VK_UP);
			Thread.sleep(500);
			// The inked columns of the row's middle: the caption, a blank stretch, the shortcut ending at the row's end.
			Point origin = host.getLocationOnScreen();
			Rectangle middle = new Rectangle(origin.x + row.x() + 2, origin.y + row.y() + row.height() / 4, row.width() - 4,
					row.height() / 2);
			int[] pixels = pixels(new Robot(), middle);
			int fill = fill(pixels);
			StringBuilder columns = new StringBuilder();
			for (int x = 0; x < middle.width; x++) {
				boolean ink = false;
				for (int y = 0; y < middle.height; y++) {
					ink |= Math.abs(brightness(pixels[y * middle.width + x]) - brightness(fill)) > 3 * 64;
				}
				columns.append(ink ? '#' : '.');
			}
			assertTrue(columns.toString().matches("\\.*#.*#\\.{4,}#.*#\\.{0,8}"), "the Save row's shortcut does not stand apart at its end: " + columns);
		} finally {
			window.close();
		}
	}

	@Test
	void inTheGnomeAndKdeLooksAContextMenusShortcutStandsApartFromItsCaptionAndInsideThePopupsPadding() throws Exception {
		for (String material : List.of("gnome", "kde")) {
			Command copy = Command.builder(new CommandName("keys.copy"), invocation -> { })
					.setShortcut(CommandTarget.ofCommandKey(new KeyName("C"))).build();
			Command paste = Command.builder(new CommandName("keys.paste"), invocation -> { })
					.setShortcut(CommandTarget.ofCommandKey(new KeyName("V"))).build();
			ContextMenuRegion files = filesMenu("keys", List.of(
					new MenuCommand(SemanticPath.parse("keys.copyItem").getId(), "Copy", TextSource.of("Copy"), copy),
					new MenuCommand(SemanticPath.parse("keys.pasteItem").getId(), "Paste", TextSource.of("Paste"), paste)));
			Window2 window = openColumn("keys", List.of(files), List.of(copy, paste), look(material));
			try {
				Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
				Robot robot = new Robot();
				Rect first = open(window, robot, origin, files);
				Rect popup = TestWindows.onUi(window, () -> files.popupHost.currentPopup().getSpecification().surface().getBounds());
				robot.mouseMove(0, 0);
				Thread.sleep(500);
				// The inked columns across the unlit Paste row's middle, inside the popup's border: the caption, a blank
				// stretch, the shortcut, and the blank padding before the border.
				Rectangle middle = new Rectangle(origin.x + popup.x() + 2, origin.y + first.y() + first.height() * 5 / 4,
						popup.width() - 4, first.height() / 2);
				int[] pixels = pixels(robot, middle);
				int fill = fill(pixels);
				StringBuilder columns = new StringBuilder();
				for (int x = 0; x < middle.width; x++) {
					boolean ink = false;
					for (int y = 0; y < middle.height; y++) {
						ink |= Math.abs(brightness(pixels[y * middle.width + x]) - brightness(fill)) > 3 * 64;
					}
					columns.append(ink ? '#' : '.');
				}
				assertTrue(columns.toString().matches("\\.{2,}#.*#\\.{8,}#.*#\\.{2,}"),
						material + ": the Paste row's shortcut does not stand apart from its caption inside the popup: " + columns);
			} finally {
				window.close();
			}
		}
	}

	@Test
	void theMacOsLooksContextMenuDrawsItsCaptionInItsRow() throws Exception {
		Command copy = Command.of(new CommandName("popup.copy"), () -> { });
		ContextMenuRegion files = filesMenu("popup", List.of(new MenuCommand(
				SemanticPath.parse("popup.copyItem").getId(), "Copy", TextSource.of("Copy"), copy)));
		Window2 window = openColumn("popup", List.of(files), List.of(copy), look("mac-os"));
		try {
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Robot robot = new Robot();
			Rect row = open(window, robot, origin, files);
			// The caption stands apart from the row's fill in the row's middle, clear of its rounded corners.
			int[] middle = pixels(robot, new Rectangle(origin.x + row.x() + 8, origin.y + row.y() + row.height() / 4,
					row.width() - 16, row.height() / 2));
			int fill = fill(middle);
			assertTrue(Arrays.stream(middle).anyMatch(rgb -> Math.abs(brightness(rgb) - brightness(fill)) > 3 * 64),
					"the context menu's row shows no caption");
		} finally {
			window.close();
		}
	}

	@Test
	void aToolbarLabelIsReadableAndADayClickedInADateSelectorsCalendarReachesItsHandler() throws Exception {
		Command open = Command.of(new CommandName("popup.open"), () -> { });
		Toolbar tools = new Toolbar(SemanticPath.parse("popup.tools").getId(), "Tools",
				List.of(TextSpec.of(SemanticPath.parse("popup.openItem").getId(), "Open", "Open", open)));
		BlockingQueue<DateSelectionIntent> picked = new LinkedBlockingQueue<>();
		DateSelector date = DateSelector.create(SemanticPath.parse("popup.date").getId(), "Date",
				DateRange.defaultRange(), DateSelectorValue.of(LocalDate.of(2024, 5, 14)), LocalDate.of(2024, 5, 14),
				Locale.UK).setInitialSelectionHandler(SelectionListener.fromConsumer(picked::add)).build();
		// The window registers the command the toolbar item invokes, as an application's window does.
		Window2 window = openColumn("popup", List.of(tools, date), List.of(open), BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			Point origin = host.getLocationOnScreen();
			Robot robot = new Robot();
			// A toolbar item's label is drawn in the content colour: dark text on the light theme's fill.
			Rect item = TestWindows.onUi(window, () -> tools.getItems().getFirst().getBounds());
			Rectangle label = new Rectangle(origin.x + item.x(), origin.y + item.y(), item.width(), item.height());
			assertTrue(Arrays.stream(pixels(robot, label)).anyMatch(
					rgb -> (rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF) < 3 * 128), "the toolbar label is not readable");

			Rect box = TestWindows.onUi(window, date::getBounds);
			press(host, MouseEvent.MOUSE_PRESSED, box.x() + 8, box.y() + box.height() / 2);
			press(host, MouseEvent.MOUSE_RELEASED, box.x() + 8, box.y() + box.height() / 2);
			for (int wait = 0; wait < 50 && !TestWindows.onUi(window, date::isPopupOpen); wait++) {
				Thread.sleep(100);
			}
			robot.waitForIdle();
			// The month's grid is centred below the field, under its title and the weekday names: the
			// middle column of the third row is Thursday 16 May.
			int dayX = origin.x + box.x() + box.width() / 2;
			int dayY = origin.y + box.y() + box.height() + 121;
			// The picked day, Tuesday 14 May two columns left, is filled with the accent; Thursday 16 is a plain day.
			int accent = BuiltInThemes.defaultTheme().getTokens().get(ThemeTokens.accent).argb() & 0xFFFFFF;
			long filled = 0;
			for (int wait = 0; wait < 50 && (filled = Arrays.stream(pixels(robot, new Rectangle(dayX - 62, dayY - 10, 20, 20)))
					.filter(rgb -> (rgb & 0xFFFFFF) == accent).count()) < 100; wait++) {
				Thread.sleep(100);
			}
			assertTrue(filled >= 100, "the picked day is not filled with the accent");
			assertTrue(Arrays.stream(pixels(robot, new Rectangle(dayX - 10, dayY - 10, 20, 20)))
					.noneMatch(rgb -> (rgb & 0xFFFFFF) == accent), "a day besides the picked one is filled with the accent");
			robot.mouseMove(dayX, dayY);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			DateSelectionIntent event = picked.poll(5, TimeUnit.SECONDS);
			assertEquals(DateSelectorValue.of(LocalDate.of(2024, 5, 16)), event == null ? null : event.selected());
		} finally {
			window.close();
		}
	}

	@Test
	void aRightClickOpensAContextMenuWhoseFirstItemIsDrawnWholeBelowThePopupsTopEdge() throws Exception {
		Command open = Command.of(new CommandName("popup.openFile"), () -> { });
		Command off = Command.of(new CommandName("popup.off"), () -> { });
		Command third = Command.of(new CommandName("popup.third"), () -> { });
		ContextMenuRegion files = filesMenu("popup", List.of(new MenuCommand(
				SemanticPath.parse("popup.openFileItem").getId(), "Open", TextSource.of("Open the file"), open),
				new MenuCommand(SemanticPath.parse("popup.offItem").getId(), "Off", TextSource.of("Disabled one"), off),
				new MenuCommand(SemanticPath.parse("popup.thirdItem").getId(), "Third", TextSource.of("Third one"), third)));
		// The window registers the command the item invokes, as an application's window does.
		Window2 window = openColumn("popup", List.of(files), List.of(open, off, third), BuiltInThemes.defaultTheme());
		try {
			TestWindows.onUi(window, () -> off.setEnabled(false));
			Component host = TestWindows.frame().getComponent(0);
			Rect label = TestWindows.onUi(window, files::getBounds);
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				MouseEvent event = new MouseEvent(host, id, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
						label.x() + 8, label.y() + label.height() / 2, 1, id == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3);
				EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
			}
			for (int wait = 0; wait < 50 && !TestWindows.onUi(window, files.popupHost::isOpen); wait++) {
				Thread.sleep(100);
			}
			// The first item's caption is dark ink on the popup; none of it lies in the row's top rows, where the
			// popup's top edge would cut it.
			Rect first = TestWindows.onUi(window, () -> files.popupHost.currentPopup().getSpecification().initialFocus().getBounds());
			Point origin = host.getLocationOnScreen();
			Robot robot = new Robot();
			Rectangle area = new Rectangle(origin.x + first.x(), origin.y + first.y(), first.width(), first.height());
			int[] row = pixels(robot, area);
			for (int wait = 0; wait < 50 && Arrays.stream(row).noneMatch(PopupTest::isInk); wait++) {
				Thread.sleep(100);
				row = pixels(robot, area);
			}
			// The focused first row is lit: its caption is what stands apart from the row's fill.
			int fill = fill(row);
			assertTrue(Arrays.stream(row).anyMatch(rgb -> Math.abs(brightness(rgb) - brightness(fill)) > 3 * 64),
					"the context menu's first item shows no caption");
			assertTrue(Arrays.stream(row, 0, 2 * first.width()).noneMatch(rgb -> Math.abs(brightness(rgb) - brightness(fill)) > 3 * 64),
					"the context menu's first caption is cut at the popup's top edge");
			// The disabled command's caption is drawn lighter than the unlit third one's; the row under the pointer is lit.
			int[] disabled = pixels(robot, new Rectangle(area.x, area.y + first.height(), area.width, area.height));
			Rectangle below = new Rectangle(area.x, area.y + 2 * first.height(), area.width, area.height);
			assertTrue(Arrays.stream(disabled).map(PopupTest::brightness).min().orElseThrow()
					> Arrays.stream(pixels(robot, below)).map(PopupTest::brightness).min().orElseThrow() + 150, "the disabled command is not greyed");
			// Down moves the focus past the disabled row to the third, which is drawn lit in the first's place.
			type(host, KeyEvent.VK_DOWN);
			for (int wait = 0; wait < 20 && fill(pixels(robot, below)) != fill; wait++) {
				Thread.sleep(100);
			}
			assertEquals(fill, fill(pixels(robot, below)), "the row Down moved to is not drawn lit");
			assertTrue(fill(pixels(robot, area)) != fill, "the first row is still drawn lit after Down");
			robot.mouseMove(area.x + area.width / 2, area.y + first.height() * 9 / 4);
			robot.mouseMove(area.x + area.width / 2, area.y + first.height() * 5 / 2);
			Thread.sleep(500);
			int[] lit = pixels(robot, new Rectangle(area.x, area.y + 2 * first.height(), area.width, area.height));
			assertTrue(lit[area.width * area.height / 2 + 2] != disabled[area.width * area.height / 2 + 2], "the hovered row looks as the others");
		} finally {
			window.close();
		}
	}

	@Test
	void aRightClickOnATextFieldOpensItsEditMenuWhosePastePutsTheClipboardsTextIn() throws Exception {
		TextField field = new TextField(SemanticPath.parse("popup.name").getId(), "Name", "");
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("popup.column").getId(), "Content",
				List.of(field)), BuiltInThemes.defaultTheme());
		try {
			TestWindows.onUi(window, () -> {
				field.getHostTextSystem().setText(ImmutableText.of("Pasted"));
				return null;
			});
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Rect box = TestWindows.onUi(window, field::getBounds);
			Robot robot = new Robot();
			robot.mouseMove(origin.x + box.x() + 8, origin.y + box.y() + box.height() / 2);
			robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
			ContextMenuController menu = field.commandBinding().menu();
			for (int wait = 0; wait < 50 && !TestWindows.onUi(window, menu::isOpen); wait++) {
				Thread.sleep(100);
			}
			assertTrue(TestWindows.onUi(window, menu::isOpen), "a right-click on the text field opens no edit menu");
			// In the empty field Cut, Copy and Select All are not available: Paste is the first item that is.
			Rect paste = TestWindows.onUi(window, () -> menu.currentPopup().getSpecification().initialFocus().getBounds());
			robot.mouseMove(origin.x + paste.x() + paste.width() / 2, origin.y + paste.y() + paste.height() / 2);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			for (int wait = 0; wait < 50 && TestWindows.onUi(window, field::getText).isEmpty(); wait++) {
				Thread.sleep(100);
			}
			assertEquals("Pasted", TestWindows.onUi(window, field::getText));
			// Again the menu opens on Paste; Select All, below it, selects the whole text and shows its band.
			robot.mouseMove(origin.x + box.x() + 8, origin.y + box.y() + box.height() / 2);
			robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
			for (int wait = 0; wait < 50 && !TestWindows.onUi(window, menu::isOpen); wait++) {
				Thread.sleep(100);
			}
			robot.mouseMove(origin.x + paste.x() + paste.width() / 2, origin.y + paste.y() + paste.height() * 3 / 2);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			for (int wait = 0; wait < 50 && TestWindows.onUi(window, menu::isOpen); wait++) {
				Thread.sleep(100);
			}
			assertEquals(0L, TestWindows.onUi(window, field::getSelectionAnchor));
			assertEquals(6L, TestWindows.onUi(window, field::getSelectionEnd));
			int selection = BuiltInThemes.defaultTheme().getTokens().get(ThemeTokens.selection).argb() & 0xFFFFFF;
			Thread.sleep(500);
			assertTrue(Arrays.stream(pixels(robot, new Rectangle(origin.x + box.x(), origin.y + box.y(), box.width(),
					box.height()))).filter(rgb -> (rgb & 0xFFFFFF) == selection).count() > 100, "no selection band");
		} finally {
			window.close();
		}
	}

	@Test
	void inTheGnomeLookDownLightsEachRowInTurnInAContextMenuAndInAMenuBarMenuAndTheClosedContextMenuFocusesItsRegion() throws Exception {
		Command open = Command.of(new CommandName("keys.open"), () -> { });
		Command save = Command.of(new CommandName("keys.save"), () -> { });
		List<MenuNode> rows = List.of(new MenuCommand(SemanticPath.parse("keys.openItem").getId(), "Open", TextSource.of("Open"), open),
				new MenuCommand(SemanticPath.parse("keys.saveItem").getId(), "Save", TextSource.of("Save"), save));
		SemanticId file = SemanticPath.parse("keys.file").getId();
		MenuBar bar = new MenuBar(SemanticPath.parse("keys.bar").getId(), "Menu",
				List.of(new MenuMetrics(file, "File", PopupId.of(file, "menu"), TextSource.of("File"), rows, Optional.empty())));
		ContextMenuRegion files = filesMenu("keys", rows);
		Window2 window = openColumn("keys", List.of(bar, files), List.of(open, save), look("gnome"));
		try {
			Component host = TestWindows.frame().getComponent(0);
			Robot robot = new Robot();
			// The pointer rests away from the window, so only the focus lights a row.
			robot.mouseMove(0, 0);
			for (int button : new int[] { MouseEvent.BUTTON3, MouseEvent.BUTTON1 }) {
				// A right-click on the region opens its context menu, a click on the bar's title the File menu.
				// The first row is focused as the menu opens, and lit: the frame fills its bounds. Down moves that fill.
				Rect first = openMenu(window, host, button == MouseEvent.BUTTON3 ? files::getBounds : bar::getBounds, button);
				List<Rect> both = List.of(first, row(window, first.x() + 4, first.y() + first.height() * 3 / 2));
				assertEquals(both.subList(0, 1), lit(window, both), "the focused first row is not lit");
				key(robot, KeyEvent.VK_DOWN);
				for (int wait = 0; wait < 20 && !lit(window, both).equals(both.subList(1, 2)); wait++) {
					Thread.sleep(100);
				}
				assertEquals(both.subList(1, 2), lit(window, both), "Down does not move the lit row");
				key(robot, KeyEvent.VK_ESCAPE);
				Thread.sleep(300);
				// The right press leaves nothing focused; the closed context menu gives the focus to its region.
				assertTrue(button == MouseEvent.BUTTON1 || await(window, () -> window.getWindowContent().focusedControl == files),
						"the closed context menu left the focus off its region");
			}
		} finally {
			window.close();
		}
	}

	@Test
	void inTheGnomeLookTheMenuBarMenusRowUnderThePointerIsLitAndReturnRunsIt() throws Exception {
		CompletableFuture<String> ran = new CompletableFuture<>();
		Command open = Command.of(new CommandName("hover.open"), () -> ran.complete("Open"));
		Command save = Command.of(new CommandName("hover.save"), () -> ran.complete("Save"));
		SemanticId file = SemanticPath.parse("hover.file").getId();
		MenuBar bar = new MenuBar(SemanticPath.parse("hover.bar").getId(), "Menu", List.of(new MenuMetrics(file, "File",
				PopupId.of(file, "menu"), TextSource.of("File"), List.of(new MenuCommand(SemanticPath.parse("hover.openItem").getId(),
						"Open", TextSource.of("Open"), open), new MenuCommand(SemanticPath.parse("hover.saveItem").getId(), "Save",
						TextSource.of("Save"), save)), Optional.empty())));
		Window2 window = openColumn("hover", List.of(bar), List.of(open, save), look("gnome"));
		try {
			Component host = TestWindows.frame().getComponent(0);
			Robot robot = new Robot();
			robot.mouseMove(0, 0);
			Rect title = TestWindows.onUi(window, bar::getBounds);
			press(host, MouseEvent.MOUSE_PRESSED, title.x() + 8, title.y() + title.height() / 2);
			press(host, MouseEvent.MOUSE_RELEASED, title.x() + 8, title.y() + title.height() / 2);
			Rect first = null;
			for (int wait = 0; wait < 50 && first == null; wait++) {
				Thread.sleep(100);
				first = row(window, title.x() + 20, title.y() + title.height() + 6);
			}
			// The pointer rests on Save, the second row: that row alone is lit, and Return runs Save.
			List<Rect> both = List.of(first, row(window, first.x() + 4, first.y() + first.height() * 3 / 2));
			Point origin = host.getLocationOnScreen();
			robot.mouseMove(origin.x + both.get(1).x() + 8, origin.y + both.get(1).y() + 4);
			robot.mouseMove(origin.x + both.get(1).x() + 10, origin.y + both.get(1).y() + both.get(1).height() / 2);
			for (int wait = 0; wait < 20 && !lit(window, both).equals(both.subList(1, 2)); wait++) {
				Thread.sleep(100);
			}
			assertEquals(both.subList(1, 2), lit(window, both), "the row under the pointer is not the lit one");
			key(robot, KeyEvent.VK_ENTER);
			assertEquals("Save", ran.get(5, TimeUnit.SECONDS));
		} finally {
			window.close();
		}
	}

	@Test
	void inTheContourLookEditAndRadioRowsUnderThePointerTakeTheLitFocusAndUpMovesItFromThere() throws Exception {
		TextField field = new TextField(SemanticPath.parse("keys.name").getId(), "Name", "Hello");
		Command open = Command.of(new CommandName("keys.open"), () -> { });
		SemanticId big = SemanticPath.parse("keys.big").getId();
		SemanticId small = SemanticPath.parse("keys.small").getId();
		MenuRadioGroup sizes = new MenuRadioGroup(List.of(big, small), big);
		ContextMenuRegion files = filesMenu("keys", List.of(new MenuCommand(
				SemanticPath.parse("keys.openItem").getId(), "Open", TextSource.of("Open"), open),
				new PlainMenuNode(big, "Big", TextSource.of("Big"), sizes), new PlainMenuNode(small, "Small", TextSource.of("Small"), sizes)));
		Window2 window = openColumn("keys", List.of(field, files), List.of(open), BuiltInThemes.defaultTheme());
		try {
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Robot robot = new Robot();
			for (boolean edit : new boolean[] { true, false }) {
				Rect opener = TestWindows.onUi(window, edit ? field::getBounds : files::getBounds);
				ContextMenuController menu = edit ? field.commandBinding().menu() : files.popupHost;
				robot.mouseMove(origin.x + opener.x() + 8, origin.y + opener.y() + opener.height() / 2);
				robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
				robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
				for (int wait = 0; wait < 50 && !TestWindows.onUi(window, menu::isOpen); wait++) {
					Thread.sleep(100);
				}
				// The edit menu opens on Paste (nothing is selected), the region's on Open; the region's Down moves onto
				// the radio row Big, lit as the focused row.
				Rect lead = TestWindows.onUi(window, () -> menu.currentPopup().getSpecification().initialFocus().getBounds());
				if (!edit) {
					lead = row(window, lead.x() + 4, lead.y() + lead.height() * 3 / 2);
					key(robot, KeyEvent.VK_DOWN);
				}
				// The row below (Select All, or the radio row Small) takes the focus while the pointer rests on it: it alone is lit.
				List<Rect> both = List.of(lead, row(window, lead.x() + 4, lead.y() + lead.height() * 3 / 2));
				robot.mouseMove(origin.x + both.get(1).x() + 8, origin.y + both.get(1).y() + 4);
				robot.mouseMove(origin.x + both.get(1).x() + 10, origin.y + both.get(1).y() + both.get(1).height() / 2);
				for (int wait = 0; wait < 20 && !lit(window, both).equals(both.subList(1, 2)); wait++) {
					Thread.sleep(100);
				}
				assertEquals(both.subList(1, 2), lit(window, both), "the row under the pointer is not the lit one");
				// With the pointer resting there, Up moves the focus from that row onto the row above: both are lit.
				key(robot, KeyEvent.VK_UP);
				for (int wait = 0; wait < 20 && !lit(window, both).equals(both); wait++) {
					Thread.sleep(100);
				}
				assertEquals(both, lit(window, both), "Up does not light the row above the one under the pointer");
				key(robot, KeyEvent.VK_ESCAPE);
				Thread.sleep(300);
			}
		} finally {
			window.close();
		}
	}

	/** The bounds of the topmost popup's row at the window point (x, y), or null when no row is there. */
	private static Rect row(Window2 window, int x, int y) throws Exception {
		return TestWindows.onUi(window, () -> {
			PopupHandle[] popups = window.getWindowContent().activeHosts;
			BaseControl hit = popups.length == 0 ? null : popups[popups.length - 1].layer().content().hitTestAt(x, y);
			return hit instanceof ContextMenuItem || hit instanceof MenuBarMenuItem ? hit.getBounds() : null;
		});
	}

	/** Those of the rows whose whole bounds the window's frame fills in another colour than the popup's ground. */
	private static List<Rect> lit(Window2 window, List<Rect> rows) throws Exception {
		List<RenderCommand> commands = TestWindows.onUi(window, () -> window.getWindowContent().getRenderSnapshot()).getCommands();
		ArgbColor ground = TestWindows.onUi(window, () -> window.getWindowContent().theme.getTokens().get(ThemeTokens.wellSurface));
		return rows.stream().filter(row -> commands.stream().anyMatch(command -> command instanceof Highlight fill
				&& fill.bounds().equals(row) && !fill.color().equals(ground))).toList();
	}

	@Test
	void inTheContourLookACheckRowIsLitUnderThePointerAndAClickDownAndReturnToggleIt() throws Exception {
		Command open = Command.of(new CommandName("checks.open"), () -> { });
		Command italic = Command.builder(new CommandName("checks.italic"), run -> run.succeed()).setChecked(true).build();
		MenuCheckState bold = new MenuCheckState(false);
		ContextMenuRegion files = filesMenu("checks", List.of(new MenuCommand(
				SemanticPath.parse("checks.openItem").getId(), "Open", TextSource.of("Open"), open),
				CheckMenuSpec.create(SemanticPath.parse("checks.bold").getId(), "Bold", "Bold", bold),
				new MenuCommand(SemanticPath.parse("checks.italicItem").getId(), "Italic", TextSource.of("Italic"), italic)));
		Window2 window = openColumn("checks", List.of(files), List.of(open, italic), BuiltInThemes.defaultTheme());
		try {
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Robot robot = new Robot();
			// The check row Bold, below Open, is lit under the pointer, and a click ticks it.
			Rect first = open(window, robot, origin, files);
			Rect row = row(window, first.x() + 4, first.y() + first.height() * 3 / 2);
			robot.mouseMove(origin.x + row.x() + 8, origin.y + row.y() + 4);
			robot.mouseMove(origin.x + row.x() + 10, origin.y + row.y() + row.height() / 2);
			for (int wait = 0; wait < 50 && lit(window, List.of(row)).isEmpty(); wait++) {
				Thread.sleep(100);
			}
			assertEquals(List.of(row), lit(window, List.of(row)), "the check row under the pointer is not lit");
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			assertTrue(await(window, bold::isChecked), "a click on the check row does not tick it");
			// With the pointer away, Down passes Bold onto Italic, a ticked toggle command shown as a check row; Return unticks it.
			open(window, robot, origin, files);
			robot.mouseMove(0, 0);
			key(robot, KeyEvent.VK_DOWN);
			key(robot, KeyEvent.VK_DOWN);
			assertTrue(await(window, () -> window.getWindowContent().focusedControl instanceof ContextMenuCheckItem item
					&& item.canToggle()), "Down does not reach the ticked check row of the toggle command");
			key(robot, KeyEvent.VK_ENTER);
			assertTrue(await(window, () -> !italic.getPresentationData().isChecked()), "Return does not untick the command");
		} finally {
			window.close();
		}
	}

	/** A region named Files whose context menu holds the rows, its ids under the prefix. */
	private static ContextMenuRegion filesMenu(String prefix, List<? extends MenuNode> rows) {
		SemanticId region = SemanticPath.parse(prefix + ".region").getId();
		return new ContextMenuRegion(region, "Files", new TextLabel(SemanticPath.parse(prefix + ".files").getId(), "Files", "Files"),
				new ContextMenuSpecification(PopupId.of(region, "menu"), rows));
	}

	/** Opens a column of the controls, with the commands, its id under the prefix. */
	private static Window2 openColumn(String prefix, List<? extends BaseControl> controls, List<Command> commands, Theme theme)
			throws Exception {
		return TestWindows.open(new DialogProvider(new ColumnLayout(SemanticPath.parse(prefix + ".column").getId(), "Content",
				controls), commands, ControlTree.empty()), theme);
	}

	/** Right-clicks the region and answers the bounds of the menu's first row once it is open. */
	private static Rect open(Window2 window, Robot robot, Point origin, ContextMenuRegion files) throws Exception {
		Rect opener = TestWindows.onUi(window, files::getBounds);
		robot.mouseMove(origin.x + opener.x() + 8, origin.y + opener.y() + opener.height() / 2);
		robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
		assertTrue(await(window, files.popupHost::isOpen), "the context menu does not open");
		return TestWindows.onUi(window, () -> files.popupHost.currentPopup().getSpecification().initialFocus().getBounds());
	}

	/** Polls the condition on the window's thread for up to five seconds. */
	private static boolean await(Window2 window, Supplier<Boolean> condition) throws Exception {
		for (int wait = 0; wait < 50 && !TestWindows.onUi(window, condition); wait++) {
			Thread.sleep(100);
		}
		return TestWindows.onUi(window, condition);
	}

	private static void key(Robot robot, int code) {
		robot.keyPress(code);
		robot.keyRelease(code);
	}

	/** A window's menu bar, and the window. */
	private record FileMenu(MenuBar bar, Window2 window) {
	}

	/**
	 * Opens a window with a menu bar whose File menu holds Open and a More submenu of Alpha and Beta;
	 * each row's command completes {@code ran} with its caption. The ids start with {@code prefix}.
	 */
	private static FileMenu openFileMenu(String prefix, CompletableFuture<String> ran, Theme theme) throws Exception {
		Command open = Command.of(new CommandName(prefix + ".open"), () -> ran.complete("Open"));
		Command alpha = Command.of(new CommandName(prefix + ".alpha"), () -> ran.complete("Alpha"));
		Command beta = Command.of(new CommandName(prefix + ".beta"), () -> ran.complete("Beta"));
		SemanticId file = SemanticPath.parse(prefix + ".file").getId();
		SemanticId more = SemanticPath.parse(prefix + ".more").getId();
		MenuBar bar = new MenuBar(SemanticPath.parse(prefix + ".bar").getId(), "Menu", List.of(new MenuMetrics(file, "File",
				PopupId.of(file, "menu"), TextSource.of("File"), List.of(new MenuCommand(SemanticPath.parse(prefix + ".openItem").getId(),
						"Open", TextSource.of("Open"), open), new ControlSpecification(more, "More", PopupId.of(more, "menu"),
						TextSource.of("More"), List.of(new MenuCommand(SemanticPath.parse(prefix + ".alphaItem").getId(), "Alpha",
								TextSource.of("Alpha"), alpha), new MenuCommand(SemanticPath.parse(prefix + ".betaItem").getId(), "Beta",
								TextSource.of("Beta"), beta)))), Optional.empty())));
		Window2 window = openColumn(prefix, List.of(bar), List.of(open, alpha, beta), theme);
		return new FileMenu(bar, window);
	}

	private static Theme look(String material) {
		PresetTheme overlay = PresetTheme.fromText(material, material + ".theme",
				"schema-version = 1\nid = \"look:" + material + "\"\nmaterial = \"" + material + "\"\n");
		return ThemeChoice.contourLight.buildTheme(false, overlay.getThemes(), 100, LookOptions.UNAVAILABLE);
	}

	private static void type(Component host, int... codes) throws Exception {
		for (int code : codes) {
			for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
				KeyEvent key = new KeyEvent(host, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
				EventQueue.invokeAndWait(() -> host.dispatchEvent(key));
			}
			Thread.sleep(200);
		}
	}

	private static int brightness(int rgb) {
		return (rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF);
	}

	/** The colour most of the area shows. */
	private static int fill(int[] area) {
		return Arrays.stream(area).boxed().collect(Collectors.groupingBy(rgb -> rgb & 0xFFFFFF,
				Collectors.counting())).entrySet().stream().max(Map.Entry.comparingByValue()).orElseThrow().getKey();
	}

	private static boolean isInk(int rgb) {
		return (rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF) < 3 * 128;
	}

	private static int[] pixels(Robot robot, Rectangle area) throws Exception {
		robot.waitForIdle();
		BufferedImage image = robot.createScreenCapture(area);
		BufferedImage copy = new BufferedImage(area.width, area.height, BufferedImage.TYPE_INT_RGB);
		copy.getGraphics().drawImage(image, 0, 0, null);
		return ((DataBufferInt) copy.getRaster().getDataBuffer()).getData();
	}

	/**
	 * Opens a menu with a click of the button (a right-click opens a context menu) near the opener's left end; answers the
	 * menu's first row once it stands below the opener.
	 */
	private static Rect openMenu(Window2 window, Component host, Supplier<Rect> openerBounds, int button) throws Exception {
		Rect opener = TestWindows.onUi(window, openerBounds);
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
			MouseEvent event = new MouseEvent(host, id, System.currentTimeMillis(), InputEvent.getMaskForButton(button),
					opener.x() + 8, opener.y() + opener.height() / 2, 1, button == MouseEvent.BUTTON3 && id == MouseEvent.MOUSE_PRESSED,
					button);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
		}
		Rect first = null;
		for (int wait = 0; wait < 50 && first == null; wait++) {
			Thread.sleep(100);
			first = row(window, opener.x() + 20, opener.y() + opener.height() + 6);
		}
		return first;
	}

	private static void press(Component host, int id, int x, int y) throws Exception {
		MouseEvent event = new MouseEvent(host, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
				false, MouseEvent.BUTTON1);
		EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
	}

	@Test
	void inTheGnomeLookAContextMenusCaptionAndAMenuBarMenusCaptionStandEquallyFarInFromTheirRowsLeftEdge() throws Exception {
		Command open = Command.of(new CommandName("inset.open"), () -> { });
		List<MenuNode> rows = List.of(new MenuCommand(SemanticPath.parse("inset.openItem").getId(), "Open", TextSource.of("Open"), open));
		SemanticId file = SemanticPath.parse("inset.file").getId();
		MenuBar bar = new MenuBar(SemanticPath.parse("inset.bar").getId(), "Menu",
				List.of(new MenuMetrics(file, "File", PopupId.of(file, "menu"), TextSource.of("File"), rows, Optional.empty())));
		ContextMenuRegion files = filesMenu("inset", rows);
		Window2 window = openColumn("inset", List.of(bar, files), List.of(open), look("gnome"));
		try {
			Component host = TestWindows.frame().getComponent(0);
			Robot robot = new Robot();
			robot.mouseMove(0, 0);
			int[] insets = { -1, -1 };
			for (int button : new int[] { MouseEvent.BUTTON3, MouseEvent.BUTTON1 }) {
				Rect first = openMenu(window, host, button == MouseEvent.BUTTON3 ? files::getBounds : bar::getBounds, button);
				Thread.sleep(300);
				// The first column of the row's middle whose colour stands apart from the row's fill: the caption's left edge.
				Point origin = host.getLocationOnScreen();
				Rectangle middle = new Rectangle(origin.x + first.x(), origin.y + first.y() + first.height() / 4, first.width(),
						first.height() / 2);
				int[] pixels = pixels(robot, middle);
				int fill = fill(pixels);
				int menu = button == MouseEvent.BUTTON3 ? 0 : 1;
				for (int x = 0; x < middle.width && insets[menu] < 0; x++) {
					for (int y = 0; y < middle.height; y++) {
						if (Math.abs(brightness(pixels[y * middle.width + x]) - brightness(fill)) > 3 * 64) {
							insets[menu] = x;
						}
					}
				}
				key(robot, KeyEvent.VK_ESCAPE);
				Thread.sleep(300);
			}
			assertTrue(insets[1] > 0, "the menu bar menu's caption touches its row's left edge: " + insets[1]);
			assertEquals(insets[1], insets[0], "the context menu's caption and the menu bar menu's stand unequally far in");
		} finally {
			window.close();
		}
	}

	@Test
	void inASubmenuTheRowUnderThePointerTakesTheFocusAndReturnRunsIt() throws Exception {
		CompletableFuture<String> ran = new CompletableFuture<>();
		FileMenu menu = openFileMenu("sub", ran, BuiltInThemes.defaultTheme());
		MenuBar bar = menu.bar();
		Window2 window = menu.window();
		Supplier<Integer> popups = () -> window.getWindowContent().activeHosts.length;
		try {
			Component host = TestWindows.frame().getComponent(0);
			Robot robot = new Robot();
			robot.mouseMove(0, 0);
			Rect title = TestWindows.onUi(window, bar::getBounds);
			press(host, MouseEvent.MOUSE_PRESSED, title.x() + 8, title.y() + title.height() / 2);
			press(host, MouseEvent.MOUSE_RELEASED, title.x() + 8, title.y() + title.height() / 2);
			assertTrue(await(window, () -> popups.get() == 1), "the menu does not open");
			// The pointer rests on More, the second row, until its submenu opens beside it.
			Point origin = host.getLocationOnScreen();
			robot.mouseMove(origin.x + title.x() + 20, origin.y + title.y() + title.height() + 42);
			robot.mouseMove(origin.x + title.x() + 24, origin.y + title.y() + title.height() + 43);
			assertTrue(await(window, () -> popups.get() == 2), "resting on More does not open its submenu");
			// Then it rests on Beta, the submenu's second row: Beta takes the focus, and Return runs it.
			Rect beside = TestWindows.onUi(window, () -> window.getWindowContent().activeHosts[1].getSpecification().getSurface().getBounds());
			Rect second = row(window, beside.x() + beside.width() / 2, beside.y() + beside.height() * 3 / 4);
			robot.mouseMove(origin.x + second.x() + 8, origin.y + second.y() + 4);
			robot.mouseMove(origin.x + second.x() + 10, origin.y + second.y() + second.height() / 2);
			assertTrue(await(window, () -> window.getWindowContent().focusedControl instanceof MenuBarMenuItem item
					&& second.equals(item.getBounds())), "Beta, under the pointer, does not take the focus");
			key(robot, KeyEvent.VK_ENTER);
			assertEquals("Beta", ran.get(5, TimeUnit.SECONDS));
		} finally {
			window.close();
		}
	}

	@Test
	void aContextMenusRowUnderThePointerTakesTheFocusAndReturnRunsIt() throws Exception {
		CompletableFuture<String> ran = new CompletableFuture<>();
		Command copy = Command.of(new CommandName("point.copy"), () -> ran.complete("Copy"));
		Command paste = Command.of(new CommandName("point.paste"), () -> ran.complete("Paste"));
		ContextMenuRegion files = filesMenu("point", List.of(new MenuCommand(
				SemanticPath.parse("point.copyItem").getId(), "Copy", TextSource.of("Copy"), copy), new MenuCommand(
				SemanticPath.parse("point.pasteItem").getId(), "Paste", TextSource.of("Paste"), paste)));
		Window2 window = openColumn("point", List.of(files), List.of(copy, paste), BuiltInThemes.defaultTheme());
		try {
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Robot robot = new Robot();
			// The menu opens on Copy; the pointer rests on Paste, the second row, which takes the focus, and Return runs it.
			Rect first = open(window, robot, origin, files);
			Rect second = row(window, first.x() + 4, first.y() + first.height() * 3 / 2);
			robot.mouseMove(origin.x + second.x() + 8, origin.y + second.y() + 4);
			robot.mouseMove(origin.x + second.x() + 10, origin.y + second.y() + second.height() / 2);
			assertTrue(await(window, () -> window.getWindowContent().focusedControl instanceof ContextMenuItem item
					&& second.equals(item.getBounds())), "Paste, under the pointer, does not take the focus");
			key(robot, KeyEvent.VK_ENTER);
			assertEquals("Paste", ran.get(5, TimeUnit.SECONDS));
		} finally {
			window.close();
		}
	}

	@Test
	void inTheMacOsLookAContextMenusRowsStandTheMenusPaddingInFromItsGlassWithNoFrameRoundThem() throws Exception {
		Command copy = Command.of(new CommandName("glass.copy"), () -> { });
		ContextMenuRegion files = glassMenu(copy);
		Window2 window = openColumn("glass", List.of(files), List.of(copy), look("mac-os"));
		try {
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Robot robot = new Robot();
			Rect first = open(window, robot, origin, files);
			Rect glass = TestWindows.onUi(window, () -> files.popupHost.currentPopup().getSpecification().surface().getBounds());
			// menu-layout.menu-padding: 5 between the glass's edge and the rows.
			assertEquals(5, first.x() - glass.x(), "the rows stand another distance in from the glass's left edge");
			assertEquals(5, first.y() - glass.y(), "the first row stands another distance below the glass's top edge");
			robot.mouseMove(0, 0);
			// Beside the unlit second row, the rows' left edge shows the glass's ground, as the room left of it does.
			Rect second = row(window, first.x() + 20, first.y() + first.height() * 3 / 2);
			int[] edge = pixels(robot, new Rectangle(origin.x + second.x() - 3, origin.y + second.y() + second.height() / 2, 4, 1));
			assertEquals(edge[0], edge[3], "a frame is drawn round the rows inside the glass");
		} finally {
			window.close();
		}
	}

	@Test
	void aClickOnAButtonOutsideAnOpenContextMenuClosesTheMenuAndRunsTheButton() throws Exception {
		Command copy = Command.of(new CommandName("glass.copy"), () -> { });
		CompletableFuture<String> ran = new CompletableFuture<>();
		Command run = Command.of(new CommandName("glass.run"), () -> ran.complete("Run"));
		Button button = Button.builder(SemanticPath.parse("glass.button").getId(), "Run").setText("Run").setCommand(run).build();
		ContextMenuRegion files = glassMenu(copy);
		Window2 window = openColumn("glass", List.of(files, button), List.of(copy, run), BuiltInThemes.defaultTheme());
		try {
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Robot robot = new Robot();
			open(window, robot, origin, files);
			// The button's right end, clear of the menu opened at the region's left end.
			Rect box = TestWindows.onUi(window, button::getBounds);
			robot.mouseMove(origin.x + box.x() + box.width() - 8, origin.y + box.y() + box.height() / 2);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			assertTrue(await(window, () -> !files.popupHost.isOpen()), "the click outside the context menu leaves it open");
			assertEquals("Run", ran.get(5, TimeUnit.SECONDS));
		} finally {
			window.close();
		}
	}

	/** A context menu of two rows running the command. */
	private static ContextMenuRegion glassMenu(Command copy) {
		return filesMenu("glass", List.of(
				new MenuCommand(SemanticPath.parse("glass.copyItem").getId(), "Copy", TextSource.of("Copy"), copy),
				new MenuCommand(SemanticPath.parse("glass.againItem").getId(), "Again", TextSource.of("Again"), copy)));
	}

	@Test
	void inTheDefaultLookUpFromTheFirstRowOfAContextMenuLightsItsSubmenuRowAndRightThenReturnRunsTheSubmenusItem() throws Exception {
		CompletableFuture<String> ran = new CompletableFuture<>();
		Command copy = Command.of(new CommandName("send.copy"), () -> ran.complete("Copy"));
		Command mail = Command.of(new CommandName("send.mail"), () -> ran.complete("Mail"));
		SemanticId sendTo = SemanticPath.parse("send.to").getId();
		ContextMenuRegion files = filesMenu("send", List.of(new MenuCommand(
				SemanticPath.parse("send.copyItem").getId(), "Copy", TextSource.of("Copy"), copy),
				new ControlSpecification(sendTo, "Send to", PopupId.of(sendTo, "menu"), TextSource.of("Send to"), List.of(
						new MenuCommand(SemanticPath.parse("send.mailItem").getId(), "Mail", TextSource.of("Mail"), mail)))));
		Window2 window = openColumn("send", List.of(files), List.of(copy, mail), BuiltInThemes.defaultTheme());
		try {
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Robot robot = new Robot();
			// With the pointer away, Up from the first row, Copy, wraps to the last, Send to, which is lit as the focused row.
			Rect first = open(window, robot, origin, files);
			robot.mouseMove(0, 0);
			List<Rect> send = List.of(row(window, first.x() + 4, first.y() + first.height() * 3 / 2));
			key(robot, KeyEvent.VK_UP);
			for (int wait = 0; wait < 20 && lit(window, send).isEmpty(); wait++) {
				Thread.sleep(100);
			}
			assertEquals(send, lit(window, send), "the submenu row Up reaches is not lit");
			// Right opens its submenu on Mail, and Return runs it.
			key(robot, KeyEvent.VK_RIGHT);
			assertTrue(await(window, () -> window.getWindowContent().activeHosts.length == 2), "Right does not open the submenu");
			key(robot, KeyEvent.VK_ENTER);
			assertEquals("Mail", ran.get(5, TimeUnit.SECONDS));
		} finally {
			window.close();
		}
	}

	@Test
	void aContextMenusSubmenuStaysClosedWhenThePointerLeavesItsRowWithinTheDelayAndOpensWhenItRestsThere() throws Exception {
		Command copy = Command.of(new CommandName("rest.copy"), () -> { });
		Command mail = Command.of(new CommandName("rest.mail"), () -> { });
		SemanticId sendTo = SemanticPath.parse("rest.to").getId();
		ContextMenuRegion files = filesMenu("rest", List.of(new MenuCommand(
				SemanticPath.parse("rest.copyItem").getId(), "Copy", TextSource.of("Copy"), copy),
				new ControlSpecification(sendTo, "Send to", PopupId.of(sendTo, "menu"), TextSource.of("Send to"), List.of(
						new MenuCommand(SemanticPath.parse("rest.mailItem").getId(), "Mail", TextSource.of("Mail"), mail)))));
		Window2 window = openColumn("rest", List.of(files), List.of(copy, mail), BuiltInThemes.defaultTheme());
		try {
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Robot robot = new Robot();
			Rect first = open(window, robot, origin, files);
			Rect send = row(window, first.x() + 4, first.y() + first.height() * 3 / 2);
			// The pointer touches Send to, the second row, and at once leaves the popup, below and right of it; no
			// submenu opens.
			robot.mouseMove(origin.x + send.x() + 10, origin.y + send.y() + send.height() / 2);
			robot.mouseMove(origin.x + send.x() + send.width() + 40, origin.y + send.y() + send.height() * 4);
			Thread.sleep(1500);
			assertEquals(1, (int) TestWindows.onUi(window, () -> window.getWindowContent().activeHosts.length),
					"the submenu opens although the pointer left Send to");
			// The pointer comes back and rests on Send to; its submenu opens beside it after the menu delay.
			robot.mouseMove(origin.x + send.x() + 8, origin.y + send.y() + 4);
			robot.mouseMove(origin.x + send.x() + 10, origin.y + send.y() + send.height() / 2);
			assertTrue(await(window, () -> window.getWindowContent().activeHosts.length == 2), "resting on Send to does not open its submenu");
			assertEquals(send, TestWindows.onUi(window, () -> window.getWindowContent().activeHosts[1].getSpecification().anchor().getBounds()),
					"the submenu opened is not Send to's");
		} finally {
			window.close();
		}
	}

	@Test
	void inTheGnomeLookAClickOpensAChoiceSelectorsList() throws Exception {
		VirtualChoiceSelector fruit = VirtualChoiceSelector.create(SemanticPath.parse("fruit.selector").getId(), "Fruit",
				fruits()).build();
		Window2 window = TestWindows.open(fruit, look("gnome"));
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect bounds = TestWindows.onUi(window, fruit::getBounds);
			press(host, MouseEvent.MOUSE_PRESSED, bounds.x() + 20, bounds.y() + bounds.height() / 2);
			press(host, MouseEvent.MOUSE_RELEASED, bounds.x() + 20, bounds.y() + bounds.height() / 2);
			assertTrue(await(window, fruit::isPopupOpen), "a click does not open the selector's list");
		} finally {
			window.close();
		}
	}

	@Test
	void aClickOnARowOfAChoiceSelectorsListSelectsIt() throws Exception {
		VirtualChoiceSelector fruit = VirtualChoiceSelector.create(SemanticPath.parse("pick.selector").getId(), "Fruit",
				fruits()).build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("pick.column").getId(), "Content",
				List.of(fruit)), look("gnome"));
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect bounds = TestWindows.onUi(window, fruit::getBounds);
			int y = bounds.y() + bounds.height() / 2;
			press(host, MouseEvent.MOUSE_PRESSED, bounds.x() + 20, y);
			press(host, MouseEvent.MOUSE_RELEASED, bounds.x() + 20, y);
			assertTrue(await(window, fruit::isPopupOpen), "a click does not open the selector's list");
			// The third row, cherry, stands two and a half rows below the selector's bottom edge.
			int cherry = bounds.y() + bounds.height() + bounds.height() * 5 / 2;
			press(host, MouseEvent.MOUSE_PRESSED, bounds.x() + 20, cherry);
			press(host, MouseEvent.MOUSE_RELEASED, bounds.x() + 20, cherry);
			assertTrue(await(window, () -> !fruit.isPopupOpen() && fruit.getSelectedKey() == 102),
					"a click on cherry does not select it");
		} finally {
			window.close();
		}
	}

	private static ItemSource fruits() {
		List<String> names = List.of("apple", "banana", "cherry");
		return new ItemSource() {
			public long itemCount() { return names.size(); }
			public long keyAt(long index) { return 100 + index; }
			public long indexOfKey(long key) { return key >= 100 && key < 100 + names.size() ? key - 100 : -1; }
			public void writeText(long index, TextSink sink) {
				sink.begin();
				sink.appendSequence(names.get((int) index));
			}
		};
	}

	@Test
	void inTheGnomeLookAColourSelectorsPickerIsDrawnAndAPickInItsSquareCommitsOnReturn() throws Exception {
		ColourSelector colour = ColourSelector.builder(SemanticPath.parse("tint.selector").getId(), "Colour")
				.setColour(0x3366CC).build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("tint.column").getId(), "Content",
				List.of(colour)), look("gnome"));
		try {
			Component host = TestWindows.frame().getComponent(0);
			Point origin = host.getLocationOnScreen();
			Robot robot = new Robot();
			Rect box = TestWindows.onUi(window, colour::getBounds);
			int below = box.y() + box.height();
			press(host, MouseEvent.MOUSE_PRESSED, box.x() + 20, box.y() + box.height() / 2);
			press(host, MouseEvent.MOUSE_RELEASED, box.x() + 20, box.y() + box.height() / 2);
			assertTrue(await(window, colour::hasPopup), "a click does not open the picker");
			// The saturation-brightness square under the selector is a gradient of many colours.
			Rectangle square = new Rectangle(origin.x + box.x() + 10, origin.y + below + 10, 100, 100);
			long shades = 0;
			for (int wait = 0; wait < 50 && (shades = Arrays.stream(pixels(robot, square)).distinct().count()) < 50; wait++) {
				Thread.sleep(100);
			}
			assertTrue(shades >= 50, "the picker's square is not drawn");
			press(host, MouseEvent.MOUSE_PRESSED, box.x() + 70, below + 70);
			press(host, MouseEvent.MOUSE_RELEASED, box.x() + 70, below + 70);
			type(host, KeyEvent.VK_ENTER);
			assertTrue(await(window, () -> colour.getColour() != 0x3366CC && !colour.hasPopup()),
					"a pick in the square does not commit on Return");
		} finally {
			window.close();
		}
	}

	@Test
	void inTheGnomeLookAClickOnTheColourPickersHueStripPutsTheStripsMarkerUnderThePointer() throws Exception {
		ColourSelector colour = ColourSelector.builder(SemanticPath.parse("hue.selector").getId(), "Colour")
				.setColour(0x3366CC).build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("hue.column").getId(), "Content",
				List.of(colour)), look("gnome"));
		try {
			Component host = TestWindows.frame().getComponent(0);
			Point origin = host.getLocationOnScreen();
			Robot robot = new Robot();
			Rect box = TestWindows.onUi(window, colour::getBounds);
			press(host, MouseEvent.MOUSE_PRESSED, box.x() + 20, box.y() + box.height() / 2);
			press(host, MouseEvent.MOUSE_RELEASED, box.x() + 20, box.y() + box.height() / 2);
			assertTrue(await(window, colour::hasPopup), "a click does not open the picker");
			// The hue strip runs down the picker's right edge; the marker's light knob hangs right of and below the
			// point of the picked hue.
			int stripX = box.x() + box.width() - 14;
			int clickY = box.y() + box.height() + 80;
			press(host, MouseEvent.MOUSE_PRESSED, stripX, clickY);
			press(host, MouseEvent.MOUSE_RELEASED, stripX, clickY);
			Rectangle marker = new Rectangle(origin.x + stripX, origin.y + clickY, 8, 12);
			boolean drawn = false;
			for (int wait = 0; wait < 50 && !drawn; wait++) {
				Thread.sleep(100);
				drawn = Arrays.stream(pixels(robot, marker)).anyMatch(rgb -> brightness(rgb) > 3 * 200);
			}
			assertTrue(drawn, "the hue strip's marker is not drawn on the strip where it was clicked");
		} finally {
			window.close();
		}
	}

	@Test
	void aMenuBarGivesALongerTitleAWiderPlace() throws Exception {
		Command quit = Command.of(new CommandName("bar.quit"), () -> { });
		Command cut = Command.of(new CommandName("bar.cut"), () -> { });
		MenuBar bar = new MenuBar(SemanticPath.parse("bar").getId(), "Menu", List.of(
				menu("bar.settings", "Settings", new MenuCommand(SemanticPath.parse("bar.quit").getId(), "Quit", TextSource.of("Quit"), quit)),
				menu("bar.edit", "Edit", new MenuCommand(SemanticPath.parse("bar.cut").getId(), "Cut", TextSource.of("Cut"), cut))));
		Window2 window = TestWindows.open(new DialogProvider(bar, List.of(quit, cut), ControlTree.empty()), BuiltInThemes.defaultTheme());
		try {
			Rect settings = TestWindows.onUi(window, bar.getMenuBarItems().get(0)::getBounds);
			Rect edit = TestWindows.onUi(window, bar.getMenuBarItems().get(1)::getBounds);
			assertTrue(settings.width() > edit.width(), "the title \"Settings\" " + settings + " beside \"Edit\" " + edit);
		} finally {
			window.close();
		}
	}

	@Test
	void aClickOnASplitButtonsArrowOpensItsMenuDownReturnRunsTheSecondRowAndTheFocusGoesBackToTheMainButton() throws Exception {
		CompletableFuture<String> ran = new CompletableFuture<>();
		Command alpha = Command.of(new CommandName("split.alpha"), () -> ran.complete("Alpha"));
		Command beta = Command.of(new CommandName("split.beta"), () -> ran.complete("Beta"));
		SemanticId id = SemanticPath.parse("split.save").getId();
		SplitButtonControl split = SplitButtonControl.builder(id, "Save", new ContextMenuSpecification(PopupId.of(id, "menu"), List.of(
				new MenuCommand(SemanticPath.parse("split.alphaItem").getId(), "Alpha", TextSource.of("Alpha"), alpha),
				new MenuCommand(SemanticPath.parse("split.betaItem").getId(), "Beta", TextSource.of("Beta"), beta))))
				.setText(TextSource.of("Save")).setHandler(activation -> { }).build();
		Window2 window = TestWindows.open(new DialogProvider(split, List.of(alpha, beta), ControlTree.empty()), BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect arrow = TestWindows.onUi(window, split::getMenuBounds);
			press(host, MouseEvent.MOUSE_PRESSED, arrow.x() + arrow.width() / 2, arrow.y() + arrow.height() / 2);
			press(host, MouseEvent.MOUSE_RELEASED, arrow.x() + arrow.width() / 2, arrow.y() + arrow.height() / 2);
			assertTrue(await(window, split::isMenuOpen), "a click on the arrow does not open the menu");
			Robot robot = new Robot();
			robot.mouseMove(0, 0);
			key(robot, KeyEvent.VK_DOWN);
			key(robot, KeyEvent.VK_ENTER);
			assertEquals("Beta", ran.get(5, TimeUnit.SECONDS));
			assertTrue(await(window, () -> window.getWindowContent().focusedControl == split.getButton()),
					"the closed menu left the focus off the split button's main button");
		} finally {
			window.close();
		}
	}

	private static MenuMetrics menu(String path, String title, MenuCommand item) {
		SemanticId id = SemanticPath.parse(path).getId();
		return new MenuMetrics(id, title, PopupId.of(id, "menu"), TextSource.of(title), List.of(item), Optional.empty());
	}

	@Test
	void aClickOnADisabledRowOfAContextMenuLeavesTheFocusOnTheLitRowAndReturnRunsThatRow() throws Exception {
		CompletableFuture<String> ran = new CompletableFuture<>();
		Command copy = Command.of(new CommandName("off.copy"), () -> ran.complete("Copy"));
		Command off = Command.of(new CommandName("off.off"), () -> ran.complete("Off"));
		ContextMenuRegion files = filesMenu("off", List.of(new MenuCommand(
				SemanticPath.parse("off.copyItem").getId(), "Copy", TextSource.of("Copy"), copy), new MenuCommand(
				SemanticPath.parse("off.offItem").getId(), "Off", TextSource.of("Off"), off)));
		Window2 window = openColumn("off", List.of(files), List.of(copy, off), BuiltInThemes.defaultTheme());
		try {
			TestWindows.onUi(window, () -> off.setEnabled(false));
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Robot robot = new Robot();
			// The menu opens on Copy; a click on Off, the disabled second row, leaves the focus there, as a menu bar's
			// menu does, and Return runs Copy.
			Rect first = open(window, robot, origin, files);
			robot.mouseMove(origin.x + first.x() + 10, origin.y + first.y() + first.height() * 3 / 2);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			robot.waitForIdle();
			Thread.sleep(300);
			assertTrue(TestWindows.onUi(window, () -> window.getWindowContent().focusedControl instanceof ContextMenuItem item
					&& first.equals(item.getBounds())), "the click on the disabled row takes the focus off Copy");
			key(robot, KeyEvent.VK_ENTER);
			assertEquals("Copy", ran.get(5, TimeUnit.SECONDS));
		} finally {
			window.close();
		}
	}

	@Test
	void anUpdateHeldByItsInputListenerRunsOnlyWhenDeliveredAndAFailedDeliveryDropsIt() {
		UiScheduler loop = new UiScheduler() {
			@Override
			public boolean isOwnerThread() {
				return true;
			}

			@Override
			public void post(Runnable command) {
				command.run();
			}
		};
		FrameScope scope = new FrameScope(loop, DiagnosticSink.none(), "popup.scope");
		List<String> ran = new ArrayList<>();
		List<OperationCallback> held = new ArrayList<>();
		UiFuture<Long> gated = scope.submitWith(scope.createSubmission(List.of(new BatchEntry("gated", new Mutation() {
			@Override
			Outcome effectKind() {
				ran.add("gated");
				return Outcome.NONE;
			}
		}))), held::add);
		scope.post("other", new Mutation() {
			@Override
			Outcome effectKind() {
				ran.add("other");
				return Outcome.NONE;
			}
		});
		assertEquals(List.of("other"), ran, "the held update ran before its listener delivered it");

		held.getFirst().fail(new IllegalStateException("composition cancelled"));
		assertTrue(gated.isDone(), "the failed delivery does not fail the held update");
	}
}
