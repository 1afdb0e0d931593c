package ApplicationFramework.UserInterface.Toolkit.Desktop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import java.awt.EventQueue;
import java.awt.Frame;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** Opens a primary window over a control tree the way an application does, through WindowBackends. */
public final class TestWindows {

	/** The title of every window the tests open. */
	public static final String TITLE = "Toolkit test";

	private TestWindows() {
	}

	public static Window2 open(final BaseControl root, final Theme theme) throws Exception {
		return open(DialogProvider.of(root), theme);
	}

	/** Opens a window whose content also registers commands, as an application's window hands them over. */
	public static Window2 open(final DialogProvider content, final Theme theme) throws Exception {
		CompletableFuture<Window2> opened = new CompletableFuture<>();
		DesktopPrimaryBuilder primary = DesktopPrimary.create(SemanticPath.parse("toolkitTest").getId(),
				TITLE, TITLE, () -> content, theme);
		primary.contentSource((window, batch) -> opened.complete(window));
		// Room for a window the test window owns, such as the path chooser.
		primary.maximumWindowCount(2);
		SetupResult result = WindowBackends.launch(primary.build()).getStage().toCompletableFuture()
				.get(30, TimeUnit.SECONDS);
		assertTrue(result.succeeded(), () -> "the window did not open: " + result.failure());
		Window2 window = opened.get(30, TimeUnit.SECONDS);
		// Under xvfb no window manager hands the new window the focus that makes it active.
		Frame frame = frame();
		EventQueue.invokeAndWait(() -> {
			// With no window manager, AWT's handling of pack's ConfigureNotify, if it runs while the frame is placed,
			// can set the frame's location back to where pack left it: the window shows where it was placed while
			// getLocationOnScreen answers (0, 0), and screen reads there miss it. Moving the shown frame joins the two.
			frame.setLocation(frame.getX() + 1, frame.getY());
			frame.toFront();
			frame.requestFocus();
		});
		for (int wait = 0; wait < 50 && !frame.isFocused(); wait++) {
			Thread.sleep(100);
		}
		return window;
	}

	/** The AWT frame of the latest test window on the screen (frames are listed in the order they were made). */
	public static Frame frame() {
		return List.of(Frame.getFrames()).stream().filter(f -> f.isShowing() && TITLE.equals(f.getTitle()))
				.reduce((earlier, later) -> later).orElseThrow();
	}

	/** Reads the window's controls on its UI thread, where the toolkit lets them be read. */
	public static <T> T onUi(final Window2 window, final Supplier<T> read) throws Exception {
		return CompletableFuture.supplyAsync(read, window.executorFor(DiagnosticSink.none())).get(30, TimeUnit.SECONDS);
	}
}
