package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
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
	void argumentsOutsideTheActionRulesAreRefused() {
		assertEquals(2, PresentationArguments.fromArguments(arguments("2", "", "2")).getActionCount());
		for (String[] refused : List.of(arguments("2", "Try again", "2"), arguments("2", "", "3"),
				arguments("4", "Try again", "3"), arguments("02", "", "2"))) {
			assertThrows(IllegalArgumentException.class, () -> PresentationArguments.fromArguments(refused));
		}
	}
}
