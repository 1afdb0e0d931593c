package ApplicationFramework.UserInterface.Toolkit.Controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.LookOptions;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.PresetTheme;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeChoice;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Highlight;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DialogProvider;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Optional;
import org.junit.jupiter.api.Test;

class PopupKeysTest {

	@Test
	void inTheGnomeLookDownLightsEachRowInTurnInAContextMenuAndInAMenuBarMenu() throws Exception {
		Command open = Command.of(new CommandName("keys.open"), () -> { });
		Command save = Command.of(new CommandName("keys.save"), () -> { });
		List<MenuNode> rows = List.of(new MenuCommand(SemanticPath.parse("keys.openItem").getId(), "Open", TextSource.of("Open"), open),
				new MenuCommand(SemanticPath.parse("keys.saveItem").getId(), "Save", TextSource.of("Save"), save));
		SemanticId file = SemanticPath.parse("keys.file").getId();
		MenuBar bar = new MenuBar(SemanticPath.parse("keys.bar").getId(), "Menu",
				List.of(new MenuMetrics(file, "File", PopupId.of(file, "menu"), TextSource.of("File"), rows, Optional.empty())));
		SemanticId region = SemanticPath.parse("keys.region").getId();
		ContextMenuRegion files = new ContextMenuRegion(region, "Files", new TextLabel(SemanticPath.parse("keys.files").getId(),
				"Files", "Files"), new ContextMenuSpecification(PopupId.of(region, "menu"), rows));
		PresetTheme gnome = PresetTheme.fromText("gnome", "gnome.theme", "schema-version = 1\nid = \"look:gnome\"\nmaterial = \"gnome\"\n");
		Window2 window = TestWindows.open(new DialogProvider(new ColumnLayout(SemanticPath.parse("keys.column").getId(), "Content",
				List.of(bar, files)), List.of(open, save), ControlTree.empty()),
				ThemeChoice.contourLight.buildTheme(false, gnome.getThemes(), 100, LookOptions.UNAVAILABLE));
		try {
			Component host = TestWindows.frame().getComponent(0);
			Robot robot = new Robot();
			// The pointer rests away from the window, so only the focus lights a row.
			robot.mouseMove(0, 0);
			for (int button : new int[] { MouseEvent.BUTTON3, MouseEvent.BUTTON1 }) {
				// A right-click on the region opens its context menu, a click on the bar's title the File menu.
				Rect opener = TestWindows.onUi(window, button == MouseEvent.BUTTON3 ? files::getBounds : bar::getBounds);
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
					MouseEvent event = new MouseEvent(host, id, System.currentTimeMillis(), InputEvent.getMaskForButton(button),
							opener.x() + 8, opener.y() + opener.height() / 2, 1, button == MouseEvent.BUTTON3 && id == MouseEvent.MOUSE_PRESSED,
							button);
					EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
				}
				// The first row is focused as the menu opens, and lit: the frame fills its bounds. Down moves that fill.
				Rect first = null;
				for (int wait = 0; wait < 50 && first == null; wait++) {
					Thread.sleep(100);
					first = row(window, opener.x() + 20, opener.y() + opener.height() + 6);
				}
				List<Rect> both = List.of(first, row(window, first.x() + 4, first.y() + first.height() * 3 / 2));
				assertEquals(both.subList(0, 1), lit(window, both), "the focused first row is not lit");
				key(robot, KeyEvent.VK_DOWN);
				for (int wait = 0; wait < 20 && !lit(window, both).equals(both.subList(1, 2)); wait++) {
					Thread.sleep(100);
				}
				assertEquals(both.subList(1, 2), lit(window, both), "Down does not move the lit row");
				key(robot, KeyEvent.VK_ESCAPE);
				Thread.sleep(300);
			}
		} finally {
			window.close();
		}
	}

	@Test
	void inTheContourLookEditAndRadioRowsAreLitUnderThePointerAndDownMovesTheLitRowWhileThePointerRestsOnARow() throws Exception {
		TextField field = new TextField(SemanticPath.parse("keys.name").getId(), "Name", "Hello");
		Command open = Command.of(new CommandName("keys.open"), () -> { });
		SemanticId big = SemanticPath.parse("keys.big").getId();
		SemanticId small = SemanticPath.parse("keys.small").getId();
		MenuRadioGroup sizes = new MenuRadioGroup(List.of(big, small), big);
		SemanticId region = SemanticPath.parse("keys.region").getId();
		ContextMenuRegion files = new ContextMenuRegion(region, "Files", new TextLabel(SemanticPath.parse("keys.files").getId(),
				"Files", "Files"), new ContextMenuSpecification(PopupId.of(region, "menu"), List.of(new MenuCommand(
						SemanticPath.parse("keys.openItem").getId(), "Open", TextSource.of("Open"), open),
						new PlainMenuNode(big, "Big", TextSource.of("Big"), sizes), new PlainMenuNode(small, "Small", TextSource.of("Small"), sizes))));
		Window2 window = TestWindows.open(new DialogProvider(new ColumnLayout(SemanticPath.parse("keys.column").getId(), "Content",
				List.of(field, files)), List.of(open), ControlTree.empty()), BuiltInThemes.defaultTheme());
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
				// The row below (Select All, or the radio row Small) is lit while the pointer rests on it, beside the focused one.
				List<Rect> both = List.of(lead, row(window, lead.x() + 4, lead.y() + lead.height() * 3 / 2));
				robot.mouseMove(origin.x + both.get(1).x() + 8, origin.y + both.get(1).y() + 4);
				robot.mouseMove(origin.x + both.get(1).x() + 10, origin.y + both.get(1).y() + both.get(1).height() / 2);
				for (int wait = 0; wait < 20 && !lit(window, both).equals(both); wait++) {
					Thread.sleep(100);
				}
				assertEquals(both, lit(window, both), "the focused row and the row under the pointer are not both lit");
				// With the pointer resting there, Down moves the focus onto that row: the row above is no longer lit.
				key(robot, KeyEvent.VK_DOWN);
				for (int wait = 0; wait < 20 && !lit(window, both).equals(both.subList(1, 2)); wait++) {
					Thread.sleep(100);
				}
				assertEquals(both.subList(1, 2), lit(window, both), "Down does not move the lit row while the pointer rests on a row");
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
			return hit instanceof ContextMenuItem || hit instanceof MenuItem2 ? hit.getBounds() : null;
		});
	}

	/** Those of the rows whose whole bounds the window's frame fills. */
	private static List<Rect> lit(Window2 window, List<Rect> rows) throws Exception {
		List<RenderCommand> commands = TestWindows.onUi(window, () -> window.getWindowContent().getRenderSnapshot()).getCommands();
		return rows.stream().filter(row -> commands.stream().anyMatch(command -> command instanceof Highlight fill
				&& fill.bounds().equals(row))).toList();
	}

	private static void key(Robot robot, int code) {
		robot.keyPress(code);
		robot.keyRelease(code);
	}
}
