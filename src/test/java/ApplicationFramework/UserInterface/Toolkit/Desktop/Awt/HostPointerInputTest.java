package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.DropEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.DropZone;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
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

	@Test
	void aControlsTooltipShowsOnceThePointerHasRestedOnItForTheDelay() throws Exception {
		Button save = Button.builder(SemanticPath.parse("tooltip.save").getId(), "Save").setText("Save")
				.setAction(activation -> { }).build();
		save.setTooltipText("Saves the form");
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("tooltip.column").getId(), "Content",
				List.of(save)), BuiltInThemes.defaultTheme());
		try {
			// With hover animations off (reduced motion) no transition keeps the window busy: the pending tooltip does.
			window.getWindowContent().setHoverAnimations(false).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Component host = TestWindows.frame().getComponent(0);
			Rect bounds = TestWindows.onUi(window, save::getBounds);
			send(host, mouse(host, MouseEvent.MOUSE_MOVED, bounds.getX() + 8, bounds.getY() + bounds.getHeight() / 2, 0, 0));
			// Nothing paints while the tooltip waits out its delay; the window's pulse still times it.
			assertTrue(settled(window, () -> window.getWindowContent().getFocusedSource() != null, shown -> shown),
					"the tooltip shows after the pointer rests on the button");
		} finally {
			window.close();
		}
	}

	@Test
	void disablingADropdownClosesItsOpenListButNotAnotherFieldAndTooltipsStillShowAfterwards() throws Exception {
		TextField field = TextField.builder(SemanticPath.parse("change.field").getId(), "Name", "Ada").build();
		SemanticId apple = SemanticPath.parse("change.apple").getId();
		FixedChoiceSelector fruit = FixedChoiceSelector.builder(SemanticPath.parse("change.fruit").getId(), "Fruit",
				List.of(new TabItem(apple, "Apple", "Apple"))).withSelectedOption(apple).build();
		Button save = Button.builder(SemanticPath.parse("change.save").getId(), "Save").setText("Save")
				.setAction(activation -> { }).build();
		save.setTooltipText("Saves the form");
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("change.column").getId(), "Content",
				List.of(field, fruit, save)), BuiltInThemes.defaultTheme());
		try {
			window.getWindowContent().setHoverAnimations(false).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Component host = TestWindows.frame().getComponent(0);
			Rect list = TestWindows.onUi(window, fruit::getBounds);
			send(host, mouse(host, MouseEvent.MOUSE_PRESSED, list.getX() + 8, list.getY() + 8, 1, 0));
			send(host, mouse(host, MouseEvent.MOUSE_RELEASED, list.getX() + 8, list.getY() + 8, 1, 0));
			Supplier<Boolean> open = () -> Arrays.stream(Window.getWindows())
					.anyMatch(shown -> shown instanceof AwtPopupWindow && shown.isShowing());
			assertTrue(settled(window, open, shown -> shown), "the list opens");
			field.setEnabledAsync(false).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			EventQueue.invokeAndWait(() -> { });
			assertTrue(open.get(), "the list stays open when another field is disabled");
			fruit.setEnabledAsync(false).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			assertFalse(settled(window, open, shown -> !shown), "the list closes once its dropdown is disabled");
			Rect bounds = TestWindows.onUi(window, save::getBounds);
			send(host, mouse(host, MouseEvent.MOUSE_MOVED, bounds.getX() + 8, bounds.getY() + bounds.getHeight() / 2, 0, 0));
			assertTrue(settled(window, () -> window.getWindowContent().getFocusedSource() != null, shown -> shown),
					"the tooltip shows once the window has changed");
		} finally {
			window.close();
		}
	}

	@Test
	void aDropdownsListOpensInAWindowOfItsOwnWhoseClicksPickAnOption() throws Exception {
		SemanticId apple = SemanticPath.parse("popup.apple").getId();
		FixedChoiceSelector fruit = FixedChoiceSelector.builder(SemanticPath.parse("popup.fruit").getId(), "Fruit",
				List.of(new TabItem(apple, "Apple", "Apple"),
						new TabItem(SemanticPath.parse("popup.pear").getId(), "Pear", "Pear")))
				.withSelectedOption(apple).build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("popup.column").getId(), "Content",
				List.of(fruit)), BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect bounds = TestWindows.onUi(window, fruit::getBounds);
			int x = bounds.getX() + 8;
			int y = bounds.getY() + bounds.getHeight() / 2;
			send(host, mouse(host, MouseEvent.MOUSE_PRESSED, x, y, 1, 0));
			send(host, mouse(host, MouseEvent.MOUSE_RELEASED, x, y, 1, 0));
			Window list = null;
			for (int wait = 0; wait < 50 && list == null; wait++) {
				Thread.sleep(100);
				list = Arrays.stream(Window.getWindows()).filter(shown -> shown instanceof AwtPopupWindow && shown.isShowing())
						.findFirst().orElse(null);
			}
			assertTrue(list != null, "the list opens in a popup window");
			int bottom = host.getLocationOnScreen().y + bounds.getY() + bounds.getHeight();
			assertTrue(list.getY() >= bottom && list.getHeight() > 0, "the list shows below the dropdown: " + list.getBounds());
			// The list's window hands its clicks to the window's content: a click on the lower row picks Pear.
			Robot robot = new Robot();
			robot.mouseMove(list.getX() + 20, list.getY() + list.getHeight() * 3 / 4);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			assertEquals("Pear", settled(window, () -> fruit.getSelectedOption().getText(), "Pear"::equals));
			assertTrue(settled(window, () -> Arrays.stream(Window.getWindows())
					.noneMatch(shown -> shown instanceof AwtPopupWindow && shown.isShowing()), closed -> closed),
					"the list's window hides once an option is picked");
		} finally {
			window.close();
		}
	}

	@Test
	void anImageDraggedWithThePointerDropsOnAZoneThatTakesImages() throws Exception {
		int[] red = new int[32 * 32];
		Arrays.fill(red, 0xFFCC2222);
		ImageView image = ImageView.builder(SemanticPath.parse("drag.image").getId(), "Image",
				new ImageSource(TransferImage.of(32, 32, red), Rect.ofExtents(0, 0, 32, 32))).setDraggable().build();
		CompletableFuture<DropEvent> dropped = new CompletableFuture<>();
		DropZone zone = DropZone.builder(SemanticPath.parse("drag.zone").getId(), "Zone",
				new TextLabel(SemanticPath.parse("drag.target").getId(), "Target", "Drop here"))
				.withFormats(TransferFormat.IMAGE, TransferFormat.FILE_LIST, TransferFormat.PLAIN_TEXT)
				.withHandler(dropped::complete).build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("drag.column").getId(), "Content",
				List.of(image, zone)), BuiltInThemes.defaultTheme());
		try {
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Rect from = TestWindows.onUi(window, image::getBounds);
			Rect to = TestWindows.onUi(window, zone::getBounds);
			int x = origin.x + from.getX() + from.getWidth() / 2;
			int y = origin.y + from.getY() + from.getHeight() / 2;
			int targetY = origin.y + to.getY() + to.getHeight() / 2;
			// The press and the motion past the image's threshold start a system drag, which AWT
			// carries over the zone with the following moves.
			Robot robot = new Robot();
			robot.setAutoDelay(60);
			robot.mouseMove(x, y);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			for (int step = 1; step <= 8; step++) {
				robot.mouseMove(x, y + (targetY - y) * step / 8);
			}
			robot.mouseMove(x + 2, targetY);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			assertTrue(dropped.get(10, TimeUnit.SECONDS).data().find(TransferFormat.IMAGE).isPresent(),
					"the zone takes the image");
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
