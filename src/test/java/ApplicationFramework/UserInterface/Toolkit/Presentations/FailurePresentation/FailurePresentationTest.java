package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollText;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DialogProvider;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.IntPredicate;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;

class FailurePresentationTest {

	/** The ten arguments as ElraTix's FailurePresenter passes them: Close, Continue, and maybe Try again. */
	private static String[] arguments(String actionCount, String third, String defaultAction) {
		return new String[] { "Update failed", "Some files are still in use",
				"Close the application and try again.\n\nDetails were saved to: /tmp/update.log", actionCount, "Close",
				"Continue on current version", third, defaultAction, "1", "" };
	}

	/** Opens the window as ElraTix does; the updater's endpoint records the chosen action and replies {1}. */
	private static Frame open(CompletableFuture<byte[]> chosen) throws Exception {
		Object[] shown = FailurePresentation.launchInteractiveWithCompletion(arguments("3", "Try again", "3"), action -> {
			chosen.complete(action);
			return CompletableFuture.completedFuture(new byte[] { 1 });
		}).toCompletableFuture().get(30, TimeUnit.SECONDS);
		assertEquals(Boolean.TRUE, shown[0]);
		Frame frame = List.of(Frame.getFrames()).stream()
				.filter(f -> f.isShowing() && "Update failed".equals(f.getTitle())).findFirst().orElseThrow();
		// Under xvfb no window manager hands the new window the focus.
		EventQueue.invokeAndWait(() -> {
			frame.toFront();
			frame.requestFocus();
		});
		for (int wait = 0; wait < 50 && !frame.isFocused(); wait++) {
			Thread.sleep(100);
		}
		return frame;
	}

	/** The window's scene for three actions, its details the given number of lines. */
	private static FailureScene sceneWithDetailLines(int lines) {
		String[] arguments = arguments("3", "Try again", "3");
		arguments[2] = "Details line\n".repeat(lines);
		return new FailureScene(PresentationArguments.fromArguments(arguments), new FailureChoice(new CompletableFuture<>(), 1));
	}

	private static void awaitClosed(Frame frame) throws InterruptedException {
		for (int wait = 0; wait < 100 && frame.isShowing(); wait++) {
			Thread.sleep(100);
		}
		assertFalse(frame.isShowing());
	}

	@Test
	void enterChoosesTheDefaultActionWhichReachesTheUpdaterAndTheWindowCloses() throws Exception {
		CompletableFuture<byte[]> chosen = new CompletableFuture<>();
		Frame frame = open(chosen);
		Component host = frame.getComponent(0);
		EventQueue.invokeAndWait(() -> host.dispatchEvent(new KeyEvent(host, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));

		assertArrayEquals(new byte[] { 3 }, chosen.get(30, TimeUnit.SECONDS));
		awaitClosed(frame);
	}

	@Test
	void closingTheWindowChoosesTheCancelAction() throws Exception {
		CompletableFuture<byte[]> chosen = new CompletableFuture<>();
		Frame frame = open(chosen);
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));

		assertArrayEquals(new byte[] { 1 }, chosen.get(30, TimeUnit.SECONDS));
		awaitClosed(frame);
	}

	@Test
	void anActionChosenWithOnlyTheContentAttachedClosesTheContent() throws Exception {
		FailureChoice choice = new FailureChoice(new CompletableFuture<>(), 1);
		FailureScreenContent screen = new FailureScreenContent(PresentationArguments.fromArguments(arguments("3", "Try again", "3")), choice);
		Window2 window = TestWindows.open(new DialogProvider(screen.getRootControl(), screen.getActionTriggers(),
				screen.getActionGroup()), FailurePresentation.defaultTheme());
		try {
			TestWindows.onUi(window, () -> {
				screen.attachContent(window.getWindowContent());
				return null;
			});
			Component host = TestWindows.frame().getComponent(0);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(new KeyEvent(host, KeyEvent.KEY_PRESSED,
					System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
			// The session answers that the dialog closes: the content closes, and with it the session.
			for (int wait = 0; wait < 50 && !choice.isClosed(); wait++) {
				Thread.sleep(100);
			}
			assertEquals(3, choice.getSelectedAction());
			assertTrue(choice.isClosed(), "the chosen action left the content open");
		} finally {
			window.close();
		}
	}

	@Test
	void aPressOnTheDetailsRailBelowItsThumbPagesTheDetails() throws Exception {
		var content = sceneWithDetailLines(60).provide();
		Window2 window = TestWindows.open(content, FailurePresentation.defaultTheme());
		try {
			ScrollText details = TestWindows.onUi(window, () -> (ScrollText) content.root().find(FailureScreenContent.detailKey));
			Rect box = TestWindows.onUi(window, details::getBounds);
			Component host = TestWindows.frame().getComponent(0);
			// On the rail at the box's right edge, three quarters down: below the thumb, above the arrow.
			int x = box.x() + box.width() - 7, y = box.y() + box.height() * 3 / 4;
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				EventQueue.invokeAndWait(() -> host.dispatchEvent(new MouseEvent(host, id, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
			}
			int offset = TestWindows.onUi(window, details::scrollOffset);
			for (int wait = 0; wait < 50 && offset == 0; wait++) {
				Thread.sleep(100);
				offset = TestWindows.onUi(window, details::scrollOffset);
			}
			assertTrue(offset > 0, "the details did not page down");
		} finally {
			window.close();
		}
	}

	@Test
	void pageDownInTheDetailsScrollsThemAPageAndCtrlEndToTheirEnd() throws Exception {
		var content = sceneWithDetailLines(60).provide();
		Window2 window = TestWindows.open(content, FailurePresentation.defaultTheme());
		try {
			ScrollText details = TestWindows.onUi(window, () -> (ScrollText) content.root().find(FailureScreenContent.detailKey));
			details.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Component host = TestWindows.frame().getComponent(0);
			int box = TestWindows.onUi(window, details::getViewportHeight);
			for (int modifiers : new int[] { 0, InputEvent.CTRL_DOWN_MASK }) {
				int key = modifiers == 0 ? KeyEvent.VK_PAGE_DOWN : KeyEvent.VK_END;
				for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
					EventQueue.invokeAndWait(() -> host.dispatchEvent(new KeyEvent(host, id, System.currentTimeMillis(),
							modifiers, key, KeyEvent.CHAR_UNDEFINED)));
				}
				int offset = TestWindows.onUi(window, details::scrollOffset);
				if (modifiers == 0) {
					// A page is as many whole lines as the box shows: more than half the box, no more than all of it.
					assertTrue(offset > box / 2 && offset <= box, "PageDown scrolled " + offset + " of a " + box + " box");
				} else {
					assertEquals(TestWindows.onUi(window, details::getMaxScrollY), offset, "Ctrl+End did not reach the end");
				}
			}
		} finally {
			window.close();
		}
	}

	@Test
	void argumentsOutsideTheActionRulesAreRefused() {
		assertEquals(2, PresentationArguments.fromArguments(arguments("2", "", "2")).getActionCount());
		for (String[] refused : List.of(arguments("2", "Try again", "2"), arguments("2", "", "3"),
				arguments("4", "Try again", "3"), arguments("02", "", "2"))) {
			assertThrows(IllegalArgumentException.class, () -> PresentationArguments.fromArguments(refused));
		}
	}

	@Test
	void theDetailsTextStandsInsideItsBoxClearOfItsBorder() throws Exception {
		var content = sceneWithDetailLines(3).provide();
		Window2 window = TestWindows.open(content, FailurePresentation.defaultTheme());
		try {
			ScrollText details = TestWindows.onUi(window, () -> (ScrollText) content.root().find(FailureScreenContent.detailKey));
			Rect box = TestWindows.onUi(window, details::getBounds);
			Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
			BufferedImage shot = new Robot().createScreenCapture(
					new Rectangle(origin.x + box.x(), origin.y + box.y(), box.width(), box.height()));
			// Dark (text) pixels; the frame lies within the box's outer three columns and rows.
			IntPredicate ink = at -> (shot.getRGB(at % box.width(), at / box.width()) >> 8 & 0xFF) < 110;
			assertTrue(IntStream.range(0, box.width() * box.height()).anyMatch(ink), "the details are not shown");
			// The two columns and rows just inside the frame are the text's padding: no ink there.
			assertFalse(IntStream.range(3, box.height() - 3).anyMatch(y -> ink.test(y * box.width() + 3) || ink.test(y * box.width() + 4))
					|| IntStream.range(3, box.width() - 3).anyMatch(x -> ink.test(3 * box.width() + x) || ink.test(4 * box.width() + x)),
					"the details' text is drawn on the edge of their box");
		} finally {
			window.close();
		}
	}

	@Test
	void theDetailsBoxShowsTheTwelveLinesItIsSizedForWithoutScrolling() throws Exception {
		// Eleven lines and the empty one after the last line break: the twelve lines the box is measured for.
		var content = sceneWithDetailLines(11).provide();
		Window2 window = TestWindows.open(content, FailurePresentation.defaultTheme());
		try {
			ScrollText details = TestWindows.onUi(window, () -> (ScrollText) content.root().find(FailureScreenContent.detailKey));
			assertEquals(0, TestWindows.onUi(window, details::getMaxScrollY), "the box hides part of its twelve lines");
		} finally {
			window.close();
		}
	}
}
