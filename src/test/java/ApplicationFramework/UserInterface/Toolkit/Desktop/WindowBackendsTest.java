package ApplicationFramework.UserInterface.Toolkit.Desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class WindowBackendsTest {

	@Test
	void theBackendBridgeOwnsTheEventThreadAndNoOtherThread() throws Exception {
		WindowBackendBridge bridge = new WindowBackendBridge(
				WindowBackends.findSingleProvider(ServiceLoader.load(WindowBackendProvider.class)), System::nanoTime);
		boolean[] onEventThread = new boolean[1];
		EventQueue.invokeAndWait(() -> onEventThread[0] = bridge.isOwnerThread());
		assertEquals(List.of(true, false), List.of(onEventThread[0], bridge.isOwnerThread()));
	}

	@Test
	void theClassPathCarriesExactlyOneBackendAndLaunchRefusesNoneOrTwo() {
		WindowBackendProvider awt = WindowBackends.findSingleProvider(ServiceLoader.load(WindowBackendProvider.class));
		assertEquals("AwtWindowBackendProvider", awt.getClass().getSimpleName());

		assertThrows(IllegalStateException.class, () -> WindowBackends.findSingleProvider(List.of()));
		assertThrows(IllegalStateException.class, () -> WindowBackends.findSingleProvider(List.of(awt, awt)));
	}

	@Test
	void chooseFolderTakesTheFolderADoubleClickOpened() throws Exception {
		Path tree = Files.createTempDirectory("chooser");
		Files.createDirectories(tree.resolve("sub/inner"));
		Files.createDirectories(tree.resolve("sub/more"));
		Window2 window = TestWindows.open(new TextLabel(SemanticPath.parse("chooser.label").getId(), "Label", "Owner"),
				BuiltInThemes.defaultTheme());
		try {
			CompletableFuture<PathSelectionResult> chosen = choose(window, PathSelectionMode.directory, tree);
			Window2 chooser = TestWindows.onUi(window, () -> window.children.getLast());
			Component host = chooserHost();
			VirtualTable table = (VirtualTable) control(chooser, ChooserKey.ENTRIES);
			// A click selects the first row, sub; a second click with a count of two opens it.
			Rect rows = TestWindows.onUi(chooser, table::getBounds);
			int y = rows.getY() + TestWindows.onUi(chooser, () -> table.visibleHeaderHeight() + table.getRowHeight() / 2);
			click(host, rows.getX() + 10, y, 1);
			click(host, rows.getX() + 10, y, 2);
			// The table shows the opened folder's two rows.
			for (int wait = 0; wait < 50 && TestWindows.onUi(chooser, table::getVisibleRowCount) != 2; wait++) {
				Thread.sleep(100);
			}
			assertEquals(2, TestWindows.onUi(chooser, table::getVisibleRowCount));
			Rect accept = TestWindows.onUi(chooser, control(chooser, ChooserKey.ACCEPT_BUTTON)::getBounds);
			click(host, accept.getX() + accept.getWidth() / 2, accept.getY() + accept.getHeight() / 2, 1);
			assertEquals(Optional.of(tree.resolve("sub")), chosen.get(10, TimeUnit.SECONDS).getPath());
		} finally {
			window.close();
		}
	}

	@Test
	void openingAFileRefusesATypedNameTheFilterHides() throws Exception {
		Path tree = Files.createTempDirectory("chooser");
		Files.createFile(tree.resolve("gamma.log"));
		Files.createFile(tree.resolve("alpha.txt"));
		Window2 window = TestWindows.open(new TextLabel(SemanticPath.parse("chooser.label").getId(), "Label", "Owner"),
				BuiltInThemes.defaultTheme());
		try {
			CompletableFuture<PathSelectionResult> chosen = choose(window, PathSelectionMode.file, tree);
			Component host = chooserHost();
			// Typing goes to the name field; Enter takes it, Ctrl+A selects it for the next name.
			for (String name : List.of("gamma.log", "alpha.txt")) {
				press(host, KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
				for (char typed : name.toCharArray()) {
					send(host, new KeyEvent(host, KeyEvent.KEY_TYPED, 0L, 0, KeyEvent.VK_UNDEFINED, typed));
				}
				press(host, KeyEvent.VK_ENTER, 0);
			}
			assertEquals(Optional.of(tree.resolve("alpha.txt")), chosen.get(10, TimeUnit.SECONDS).getPath());
		} finally {
			window.close();
		}
	}

	@Test
	void enterOnDotDotOpensTheParentFolderOnce() throws Exception {
		Path tree = Files.createTempDirectory("chooser");
		Files.createDirectories(tree.resolve("sub"));
		Files.createFile(tree.resolve("alpha.txt"));
		Window2 window = TestWindows.open(new TextLabel(SemanticPath.parse("chooser.label").getId(), "Label", "Owner"),
				BuiltInThemes.defaultTheme());
		try {
			CompletableFuture<PathSelectionResult> chosen = choose(window, PathSelectionMode.file, tree.resolve("sub"));
			Component host = chooserHost();
			// Enter on .. runs the name field's commit alone, so it opens tree, where alpha.txt is found.
			for (String name : List.of("..", "alpha.txt")) {
				for (char typed : name.toCharArray()) {
					send(host, new KeyEvent(host, KeyEvent.KEY_TYPED, 0L, 0, KeyEvent.VK_UNDEFINED, typed));
				}
				press(host, KeyEvent.VK_ENTER, 0);
			}
			assertEquals(Optional.of(tree.resolve("alpha.txt")), chosen.get(10, TimeUnit.SECONDS).getPath());
		} finally {
			window.close();
		}
	}

	@Test
	void aDoubleClickOnARowBelowTheFirstChoosesThatRowsFile() throws Exception {
		Path tree = Files.createTempDirectory("chooser");
		for (int index = 10; index < 70; index++) {
			Files.createFile(tree.resolve("file" + index + ".txt"));
		}
		Window2 window = TestWindows.open(new TextLabel(SemanticPath.parse("chooser.label").getId(), "Label", "Owner"),
				BuiltInThemes.defaultTheme());
		try {
			CompletableFuture<PathSelectionResult> chosen = choose(window, PathSelectionMode.file, tree);
			Window2 chooser = TestWindows.onUi(window, () -> window.children.getLast());
			Component host = chooserHost();
			VirtualTable table = (VirtualTable) control(chooser, ChooserKey.ENTRIES);
			// The first click selects the sixth row, file15.txt, and keeps it where it is; the second opens it.
			Rect rows = TestWindows.onUi(chooser, table::getBounds);
			int y = rows.getY() + TestWindows.onUi(chooser, () -> table.visibleHeaderHeight() + table.getRowHeight() * 11 / 2);
			click(host, rows.getX() + 10, y, 1);
			click(host, rows.getX() + 10, y, 2);
			assertEquals(Optional.of(tree.resolve("file15.txt")), chosen.get(10, TimeUnit.SECONDS).getPath());
		} finally {
			window.close();
		}
	}

	@Test
	void aFolderRowsIconIsFilledInsideItsOutline() throws Exception {
		Path tree = Files.createTempDirectory("chooser");
		Files.createDirectories(tree.resolve("sub"));
		Window2 window = TestWindows.open(new TextLabel(SemanticPath.parse("chooser.label").getId(), "Label", "Owner"),
				BuiltInThemes.defaultTheme());
		try {
			choose(window, PathSelectionMode.directory, tree);
			Window2 chooser = TestWindows.onUi(window, () -> window.children.getLast());
			Component host = chooserHost();
			VirtualTable table = (VirtualTable) control(chooser, ChooserKey.ENTRIES);
			for (int wait = 0; wait < 50 && TestWindows.onUi(chooser, table::getVisibleRowCount) != 1; wait++) {
				Thread.sleep(100);
			}
			Thread.sleep(300);
			// The icon sits at the start of the first row, sub: its body is yellow, its outline brown.
			Rect rows = TestWindows.onUi(chooser, table::getBounds);
			int top = rows.getY() + TestWindows.onUi(chooser, table::visibleHeaderHeight);
			Point origin = host.getLocationOnScreen();
			BufferedImage icon = new Robot().createScreenCapture(new Rectangle(origin.x + rows.getX(), origin.y + top, 20,
					TestWindows.onUi(chooser, table::getRowHeight)));
			int yellow = 0;
			for (int x = 0; x < icon.getWidth(); x++) {
				for (int y = 0; y < icon.getHeight(); y++) {
					int rgb = icon.getRGB(x, y);
					if ((rgb >> 16 & 255) > 180 && (rgb >> 16 & 255) - (rgb & 255) > 40) {
						yellow++;
					}
				}
			}
			assertTrue(yellow > 40, "the folder icon holds " + yellow + " yellow pixels");
		} finally {
			window.close();
		}
	}

	private static CompletableFuture<PathSelectionResult> choose(Window2 window, PathSelectionMode mode, Path folder) {
		List<PathFilter> filters = mode == PathSelectionMode.file ? List.of(name -> name.toString().endsWith(".txt")) : List.of();
		return window.selectPath(new ChooserRequest(mode, "Chooser test", Optional.of(folder), Optional.empty(), filters,
				Optional.empty())).getStage().toCompletableFuture();
	}

	/** The AWT host of the path chooser's window, once it shows. */
	private static Component chooserHost() throws Exception {
		for (int wait = 0; wait < 50; wait++) {
			Optional<Window> shown = Arrays.stream(Window.getWindows())
					.filter(w -> w.isShowing() && w instanceof Dialog d && "Chooser test".equals(d.getTitle())).findFirst();
			if (shown.isPresent()) {
				return ((Dialog) shown.get()).getComponent(0);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the path chooser did not open");
	}

	private static BaseControl control(Window2 chooser, ChooserKey key) throws Exception {
		return TestWindows.onUi(chooser, () -> chooser.specification.root().getFocusTargets().stream()
				.filter(control -> control.semanticId().equals(key.lookup(ChooserKey.SCOPE))).findFirst().orElseThrow());
	}

	private static void click(Component host, int x, int y, int count) throws Exception {
		send(host, new MouseEvent(host, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON1_DOWN_MASK, x, y, count, false,
				MouseEvent.BUTTON1));
		send(host, new MouseEvent(host, MouseEvent.MOUSE_RELEASED, 0L, 0, x, y, count, false, MouseEvent.BUTTON1));
	}

	private static void press(Component host, int code, int modifiers) throws Exception {
		send(host, new KeyEvent(host, KeyEvent.KEY_PRESSED, 0L, modifiers, code, KeyEvent.CHAR_UNDEFINED));
	}

	private static void send(Component host, AWTEvent event) throws Exception {
		EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
	}
}
