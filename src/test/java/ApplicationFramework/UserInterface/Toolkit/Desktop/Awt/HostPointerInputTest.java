package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import org.junit.jupiter.api.Test;

class HostPointerInputTest {

	@Test
	void mouseEventsOfTheWindowReachItsControlsAsHoverWheelDragAndMultiClicks() throws Exception {
		TextField field = TextField.builder(SemanticPath.parse("pointer.field").getId(), "Name", "alpha beta").build();
		List<BaseControl> rows = new ArrayList<>();
		for (int row = 0; row < 40; row++) {
			rows.add(Button.builder(SemanticPath.parse("pointer.row" + row).getId(), "Row " + row).setText("Row " + row)
					.setAction(activation -> { }).build());
		}
		ScrollViewport viewport = ScrollViewport.builder(SemanticPath.parse("pointer.viewport").getId(), "Rows",
				new ColumnLayout(SemanticPath.parse("pointer.rows").getId(), "Rows", rows)).build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("pointer.column").getId(), "Content",
				List.of(field, viewport)), BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect row = TestWindows.onUi(window, rows.getFirst()::getBounds);
			int x = row.getX() + 8;
			int y = row.getY() + row.getHeight() / 2;
			send(host, mouse(host, MouseEvent.MOUSE_MOVED, x, y, 0, 0));
			assertTrue(settled(window, rows.getFirst()::isHovered, hovered -> hovered), "a move hovers the row");
			send(host, new MouseWheelEvent(host, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, x, y, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
			assertTrue(settled(window, viewport::getVerticalOffset, offset -> offset > 0) > 0, "the wheel scrolls the rows");

			Rect bounds = TestWindows.onUi(window, field::getBounds);
			int left = bounds.getX() + 2;
			int right = bounds.getX() + bounds.getWidth() - 8;
			int middle = bounds.getY() + bounds.getHeight() / 2;
			Supplier<String> selection = () -> field.getSelectionAnchor() + ".." + field.getSelectionEnd();
			// A drag from the start to past the end selects the whole text.
			send(host, mouse(host, MouseEvent.MOUSE_PRESSED, left, middle, 1, 0));
			send(host, mouse(host, MouseEvent.MOUSE_DRAGGED, right, middle, 1, 0));
			send(host, mouse(host, MouseEvent.MOUSE_RELEASED, right, middle, 1, 0));
			assertEquals("0..10", settled(window, selection, "0..10"::equals));
			// The second press of a double click carries its count: it selects the word under it.
			for (int count = 1; count <= 2; count++) {
				send(host, mouse(host, MouseEvent.MOUSE_PRESSED, left, middle, count, 0));
				send(host, mouse(host, MouseEvent.MOUSE_RELEASED, left, middle, count, 0));
			}
			assertEquals("0..5", settled(window, selection, "0..5"::equals));
			// A click with Shift held extends the selection from its anchor.
			send(host, mouse(host, MouseEvent.MOUSE_PRESSED, right, middle, 1, InputEvent.SHIFT_DOWN_MASK));
			send(host, mouse(host, MouseEvent.MOUSE_RELEASED, right, middle, 1, InputEvent.SHIFT_DOWN_MASK));
			assertEquals("0..10", settled(window, selection, "0..10"::equals));
		} finally {
			window.close();
		}
	}

	private static MouseEvent mouse(Component host, int id, int x, int y, int clicks, int modifiers) {
		int button = id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
		int held = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
		return new MouseEvent(host, id, System.currentTimeMillis(), modifiers | held, x, y, clicks, false, button);
	}

	private static void send(Component host, AWTEvent event) throws Exception {
		EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
	}

	/** The value once the window has run the input it was given (or after five seconds). */
	private static <T> T settled(Window2 window, Supplier<T> value, Predicate<T> done) throws Exception {
		T current = TestWindows.onUi(window, value);
		for (int wait = 0; wait < 50 && !done.test(current); wait++) {
			Thread.sleep(100);
			current = TestWindows.onUi(window, value);
		}
		return current;
	}
}
