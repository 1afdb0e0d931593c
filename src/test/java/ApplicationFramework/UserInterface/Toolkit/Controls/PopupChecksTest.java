package ApplicationFramework.UserInterface.Toolkit.Controls;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Highlight;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DialogProvider;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.function.Supplier;
import org.junit.jupiter.api.Test;

class PopupChecksTest {

	@Test
	void inTheContourLookACheckRowIsLitUnderThePointerAndAClickDownAndReturnToggleIt() throws Exception {
		Command open = Command.of(new CommandName("checks.open"), () -> { });
		Command italic = Command.builder(new CommandName("checks.italic"), run -> run.succeed()).setChecked(true).build();
		MenuCheckState bold = new MenuCheckState(false);
		SemanticId region = SemanticPath.parse("checks.region").getId();
		ContextMenuRegion files = new ContextMenuRegion(region, "Files", new TextLabel(SemanticPath.parse("checks.files").getId(),
				"Files", "Files"), new ContextMenuSpecification(PopupId.of(region, "menu"), List.of(new MenuCommand(
						SemanticPath.parse("checks.openItem").getId(), "Open", TextSource.of("Open"), open),
						CheckMenuSpec.create(SemanticPath.parse("checks.bold").getId(), "Bold", "Bold", bold),
						new MenuCommand(SemanticPath.parse("checks.italicItem").getId(), "Italic", TextSource.of("Italic"), italic))));
		Window2 window = TestWindows.open(new DialogProvider(new ColumnLayout(SemanticPath.parse("checks.column").getId(), "Content",
				List.of(files)), List.of(open, italic), ControlTree.empty()), BuiltInThemes.defaultTheme());
		try {
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Robot robot = new Robot();
			// The check row Bold, below Open, is lit under the pointer, and a click ticks it.
			Rect first = open(window, robot, origin, files);
			Rect row = TestWindows.onUi(window, () -> hit(window, first.x() + 4, first.y() + first.height() * 3 / 2).getBounds());
			robot.mouseMove(origin.x + row.x() + 8, origin.y + row.y() + 4);
			robot.mouseMove(origin.x + row.x() + 10, origin.y + row.y() + row.height() / 2);
			assertTrue(await(window, () -> lit(window, row)), "the check row under the pointer is not lit");
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			assertTrue(await(window, bold::isChecked), "a click on the check row does not tick it");
			// With the pointer away, Down passes Bold onto Italic, a ticked toggle command shown as a check row; Return unticks it.
			open(window, robot, origin, files);
			robot.mouseMove(0, 0);
			key(robot, KeyEvent.VK_DOWN);
			key(robot, KeyEvent.VK_DOWN);
			assertTrue(await(window, () -> window.getWindowContent().focusedControl instanceof ContextMenuCheckItem item
					&& item.getHostChecked()), "Down does not reach the ticked check row of the toggle command");
			key(robot, KeyEvent.VK_ENTER);
			assertTrue(await(window, () -> !italic.getPresentationData().isChecked()), "Return does not untick the command");
		} finally {
			window.close();
		}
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

	/** The control of the topmost popup at the window point (x, y). */
	private static BaseControl hit(Window2 window, int x, int y) {
		PopupHandle[] popups = window.getWindowContent().activeHosts;
		return popups[popups.length - 1].layer().content().hitTestAt(x, y);
	}

	/** Whether the window's frame fills the row's whole bounds. */
	private static boolean lit(Window2 window, Rect row) {
		return window.getWindowContent().getRenderSnapshot().getCommands().stream()
				.anyMatch(command -> command instanceof Highlight fill && fill.bounds().equals(row));
	}

	private static void key(Robot robot, int code) {
		robot.keyPress(code);
		robot.keyRelease(code);
	}
}
