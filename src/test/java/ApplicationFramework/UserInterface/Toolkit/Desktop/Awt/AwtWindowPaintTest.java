package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.Badge;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSection;
import ApplicationFramework.UserInterface.Toolkit.Controls.GridLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColoredRect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PopClip;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PopCompositedSurface;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSurface;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ShadowSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;
import ApplicationFramework.UserInterface.Toolkit.Designed.BoundForm;
import ApplicationFramework.UserInterface.Toolkit.Designed.DesignBindings;
import ApplicationFramework.UserInterface.Toolkit.Designed.DesignRegistry;
import ApplicationFramework.UserInterface.Toolkit.Designed.DesignedDocuments;
import ApplicationFramework.UserInterface.Toolkit.Designed.DesignedForm;
import ApplicationFramework.UserInterface.Toolkit.Designed.Document;
import ApplicationFramework.UserInterface.Toolkit.Designed.Encoding;
import ApplicationFramework.UserInterface.Toolkit.Designed.KeySource;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DesktopPrimary;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DialogProvider;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowChromeAppearance;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowChromeOutcome;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowBackends;
import ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress.UpdaterProgress;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import org.junit.jupiter.api.Test;

class AwtWindowPaintTest {

	@Test
	void aWindowOpenedThroughTheAwtBackendPaintsItsControlsOnTheScreen() throws Exception {
		TextLabel label = new TextLabel(SemanticPath.parse("paint.label").getId(), "Greeting", "Hello");
		Button button = Button.builder(SemanticPath.parse("paint.button").getId(), "Apply").setText("Apply")
				.setAction(activation -> { }).build();
		Badge badge = new Badge(SemanticPath.parse("paint.badge").getId(), "Count", "7");
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("paint.column").getId(), "Content",
				List.of(label, badge, button)), BuiltInThemes.defaultTheme());
		try {
			ComponentHost host = (ComponentHost) TestWindows.frame().getComponent(0);
			List<Rect> bounds = List.of(TestWindows.onUi(window, label::getBounds),
					TestWindows.onUi(window, button::getBounds));
			Robot screen = new Robot();
			boolean painted = false;
			// The first frames reach the screen asynchronously; poll the screen for up to ten seconds.
			for (int attempt = 0; attempt < 50 && !painted; attempt++) {
				Thread.sleep(200);
				BufferedImage shot = screen.createScreenCapture(new Rectangle(host.getLocationOnScreen(), host.getSize()));
				// The column stacks from the top, so the bottom-right corner shows the bare background.
				int background = shot.getRGB(shot.getWidth() - 1, shot.getHeight() - 1);
				painted = bounds.stream().allMatch(rect -> differs(shot, rect, background));
			}
			assertTrue(bounds.stream().allMatch(rect -> rect.getWidth() > 0 && rect.getHeight() > 0), "laid out");
			assertTrue(painted, "the label and the button show on the screen over the window's background");
			// The badge's "7" is drawn in the ink of the accent fill it sits on.
			Rect pill = TestWindows.onUi(window, badge::getBounds);
			BufferedImage shot = screen.createScreenCapture(new Rectangle(host.getLocationOnScreen(), host.getSize()));
			int ink = BuiltInThemes.defaultTheme().getTokens().get(ThemeTokens.accentFillAppearance).ink().argb();
			boolean inked = false;
			for (int y = pill.getY(); y < pill.getY() + pill.getHeight(); y++) {
				for (int x = pill.getX(); x < pill.getX() + pill.getWidth(); x++) {
					inked |= shot.getRGB(x, y) == ink;
				}
			}
			assertTrue(inked, "the badge's text is not drawn in the accent fill's ink");
		} finally {
			window.close();
		}
	}

	@Test
	void theHostsAccessibleContextListsTheControlsAndItsButtonsActionPressesIt() throws Exception {
		CompletableFuture<Void> pressed = new CompletableFuture<>();
		TextLabel label = new TextLabel(SemanticPath.parse("a11y.label").getId(), "Greeting", "Hello");
		Button button = Button.builder(SemanticPath.parse("a11y.button").getId(), "Apply").setText("Apply")
				.setAction(activation -> pressed.complete(null)).build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("a11y.column").getId(), "Content",
				List.of(label, button)), BuiltInThemes.defaultTheme());
		try {
			AccessibleContext host = TestWindows.frame().getComponent(0).getAccessibleContext();
			Map<String, AccessibleContext> controls = new HashMap<>();
			// The content's accessibility tree reaches the host on the event thread after a frame.
			for (int wait = 0; wait < 50 && !controls.containsKey("Apply"); wait++) {
				Thread.sleep(100);
				EventQueue.invokeAndWait(() -> {
					for (int index = 0; index < host.getAccessibleChildrenCount(); index++) {
						AccessibleContext child = host.getAccessibleChild(index).getAccessibleContext();
						controls.put(child.getAccessibleName(), child);
					}
				});
			}
			assertTrue(controls.containsKey("Greeting"), "the label is listed: " + controls.keySet());
			assertEquals(AccessibleRole.LABEL, controls.get("Greeting").getAccessibleRole());
			assertEquals(AccessibleRole.PUSH_BUTTON, controls.get("Apply").getAccessibleRole());
			EventQueue.invokeAndWait(() -> controls.get("Apply").getAccessibleAction().doAccessibleAction(0));
			pressed.get(10, TimeUnit.SECONDS);
		} finally {
			window.close();
		}
	}

	@Test
	void anExpandedFoldableSectionIsNotReportedCollapsed() throws Exception {
		FoldableSection opened = FoldableSection.builder(SemanticPath.parse("fold.opened").getId(), "Opened",
				new TextLabel(SemanticPath.parse("fold.body").getId(), "Body", "Hello")).setTitle("Opened").build();
		FoldableSection shut = FoldableSection.builder(SemanticPath.parse("fold.shut").getId(), "Shut",
				new TextLabel(SemanticPath.parse("fold.hidden").getId(), "Hidden", "Hello")).setTitle("Shut")
				.setExpanded(false).build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("fold.column").getId(), "Content",
				List.of(opened, shut)), BuiltInThemes.defaultTheme());
		try {
			AccessibleContext host = TestWindows.frame().getComponent(0).getAccessibleContext();
			Map<String, AccessibleStateSet> states = new HashMap<>();
			for (int wait = 0; wait < 50 && !states.containsKey("Shut"); wait++) {
				Thread.sleep(100);
				EventQueue.invokeAndWait(() -> {
					for (int index = 0; index < host.getAccessibleChildrenCount(); index++) {
						AccessibleContext child = host.getAccessibleChild(index).getAccessibleContext();
						states.put(child.getAccessibleName(), child.getAccessibleStateSet());
					}
				});
			}
			assertTrue(states.get("Opened").contains(AccessibleState.EXPANDABLE), states.toString());
			assertFalse(states.get("Opened").contains(AccessibleState.COLLAPSED), states.toString());
			assertTrue(states.get("Shut").contains(AccessibleState.COLLAPSED), states.toString());
		} finally {
			window.close();
		}
	}

	private static boolean differs(BufferedImage shot, Rect bounds, int background) {
		for (int y = bounds.getY(); y < bounds.getY() + bounds.getHeight() && y < shot.getHeight(); y++) {
			for (int x = bounds.getX(); x < bounds.getX() + bounds.getWidth() && x < shot.getWidth(); x++) {
				if (shot.getRGB(x, y) != background) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void aResizedWindowWithAPreferredSizeKeepsTheSizeItWasGiven() throws Exception {
		TextLabel label = new TextLabel(SemanticPath.parse("resize.label").getId(), "Greeting", "Hello");
		CompletableFuture<Window2> opened = new CompletableFuture<>();
		// A preferred size is a content-minimum set, so each width change refits the window's floor.
		assertTrue(WindowBackends.launch(DesktopPrimary.create(SemanticPath.parse("resize").getId(), TestWindows.TITLE,
				TestWindows.TITLE, () -> DialogProvider.of(label), BuiltInThemes.defaultTheme())
				.withConstraints(WindowSizeConstraints.ofPreferredSize(360, 240))
				.contentSource((shown, batch) -> opened.complete(shown)).build())
				.getStage().toCompletableFuture().get(30, TimeUnit.SECONDS).succeeded());
		Window2 window = opened.get(30, TimeUnit.SECONDS);
		try {
			Frame frame = TestWindows.frame();
			Dimension resized = new Dimension(frame.getWidth() + 200, frame.getHeight() + 120);
			EventQueue.invokeAndWait(() -> frame.setSize(resized));
			// The resize reaches the host, which posts the refit; let both run.
			Thread.sleep(1000);
			EventQueue.invokeAndWait(() -> { });
			assertEquals(resized, frame.getSize(), "the window keeps the size it was resized to");
		} finally {
			window.close();
		}
	}

	@Test
	void aDesignedGridCellSpanningTwoColumnsLiesAcrossThemAboveTheNextRow() throws Exception {
		Document document = DesignedDocuments.parse("grid.form", """
				designer 1
				document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c80

				track-grid grid.body #0000000000a1 {
				\tcolumns = auto auto
				\trows = auto auto
				\tlabel@2 grid.title #0000000000a2 {
				\t\tlayout.column = 1
				\t\tlayout.columnSpan = 2
				\t\tlayout.row = 1
				\t\ttext = "A title across both columns"
				\t}
				\ttext-field@2 grid.name #0000000000a3 {
				\t\tlayout.column = 2
				\t\tlayout.row = 2
				\t\tname = "Name"
				\t}
				}
				""", Encoding.DEFAULT);
		BoundForm form = new DesignedForm(document, DesignRegistry.registry).instantiate(
				KeySource.of(SemanticPath.parse("grid")), List.of(), DesignBindings.builder().build());
		Window2 window = TestWindows.open(form.getHost(), BuiltInThemes.defaultTheme());
		try {
			List<BaseControl> cells = TestWindows.onUi(window, ((GridLayout) form.getHost())::getChildren);
			Rect title = TestWindows.onUi(window, cells.get(0)::getBounds);
			Rect field = TestWindows.onUi(window, cells.get(1)::getBounds);
			// The title reaches over the field's column, and the field's row starts below it.
			assertTrue(title.x() + title.width() > field.x() && field.y() >= title.y() + title.height(),
					"title " + title + ", field " + field);
		} finally {
			window.close();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	void everyFrameOfAnAnimatingProgressWindowReachesTheScreenWhole() throws Exception {
		String title = "Paint whole test";
		Object[] shown = UpdaterProgress.launchInteractiveWithCompletion(
				new String[] { "UPP1", title, "Updating Demo", "Preparing update…" },
				notice -> CompletableFuture.completedFuture(new byte[] { 1, 3 })).toCompletableFuture().get(30, TimeUnit.SECONDS);
		var updater = (Function<byte[], CompletionStage<byte[]>>) shown[4];
		try {
			Frame frame = List.of(Frame.getFrames()).stream().filter(f -> f.isShowing() && title.equals(f.getTitle()))
					.findFirst().orElseThrow();
			Rectangle area = new Rectangle(frame.getComponent(0).getLocationOnScreen(), frame.getComponent(0).getSize());
			Robot screen = new Robot();
			// The rows of the heading and the status line; the indeterminate bar moves, they stay.
			long text = 0;
			for (int wait = 0; wait < 50 && text == 0; wait++) {
				Thread.sleep(200);
				BufferedImage shot = screen.createScreenCapture(area);
				text = barShown(shot) ? textRows(shot) : 0;
			}
			for (int capture = 0; capture < 100; capture++) {
				BufferedImage shot = screen.createScreenCapture(area);
				assertTrue(barShown(shot) && textRows(shot) == text, "capture " + capture + " shows a half-painted frame");
			}
		} finally {
			updater.apply(new byte[] { 1, 2 }).toCompletableFuture().get(30, TimeUnit.SECONDS);
		}
	}

	/** The rows of the shot that hold a dark (text) pixel, as a bit set of the first 64 rows. */
	private static long textRows(BufferedImage shot) {
		long rows = 0;
		for (int y = 0; y < Math.min(64, shot.getHeight()); y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				int rgb = shot.getRGB(x, y);
				if ((rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF) < 300) {
					rows |= 1L << y;
				}
			}
		}
		return rows;
	}

	/** Whether a row of the shot holds a run of twenty bluish pixels, a piece of the bar. */
	private static boolean barShown(BufferedImage shot) {
		for (int y = 0; y < shot.getHeight(); y++) {
			int run = 0;
			for (int x = 0; x < shot.getWidth() && run < 20; x++) {
				int rgb = shot.getRGB(x, y);
				run = (rgb & 0xFF) - (rgb >> 16 & 0xFF) > 40 ? run + 1 : 0;
			}
			if (run >= 20) {
				return true;
			}
		}
		return false;
	}

	@Test
	void aHiddenChildOfANaturalWidthRowKeepsItsRoomSoTheNextChildStaysInPlace() throws Exception {
		Document document = DesignedDocuments.parse("rows.form", """
				designer 1
				document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c81

				column rows.body #0000000000b1 {
				\tnatural-width-row rows.shown #0000000000b2 {
				\t\tlabel@2 rows.shown.first #0000000000b3 {
				\t\t\ttext = "First"
				\t\t}
				\t\tlabel@2 rows.shown.middle #0000000000b4 {
				\t\t\ttext = "Middle words"
				\t\t}
				\t\tlabel@2 rows.shown.last #0000000000b5 {
				\t\t\ttext = "Last"
				\t\t}
				\t}
				\tnatural-width-row rows.hiding #0000000000b6 {
				\t\tlabel@2 rows.hiding.first #0000000000b7 {
				\t\t\ttext = "First"
				\t\t}
				\t\tlabel@2 rows.hiding.middle #0000000000b8 {
				\t\t\ttext = "Middle words"
				\t\t\tvisibility = hidden
				\t\t}
				\t\tlabel@2 rows.hiding.last #0000000000b9 {
				\t\t\ttext = "Last"
				\t\t}
				\t}
				}
				""", Encoding.DEFAULT);
		BoundForm form = new DesignedForm(document, DesignRegistry.registry).instantiate(
				KeySource.of(SemanticPath.parse("rows")), List.of(), DesignBindings.builder().build());
		Window2 window = TestWindows.open(form.getHost(), BuiltInThemes.defaultTheme());
		try {
			List<BaseControl> rows = TestWindows.onUi(window, ((ColumnLayout) form.getHost())::getChildren);
			BaseControl shown = TestWindows.onUi(window, ((ContainerElement) rows.get(0))::getChildren).get(2);
			BaseControl hiding = TestWindows.onUi(window, ((ContainerElement) rows.get(1))::getChildren).get(2);
			Rect expected = TestWindows.onUi(window, shown::getBounds);
			Rect actual = TestWindows.onUi(window, hiding::getBounds);
			// A hidden label still takes its width and gap, so the last label lines up with its twin above.
			assertEquals(expected.x(), actual.x(), "shown row " + expected + ", hiding row " + actual);
		} finally {
			window.close();
		}
	}

	@Test
	void anExpandedFoldableSectionIsReportedExpanded() throws Exception {
		FoldableSection opened = FoldableSection.builder(SemanticPath.parse("open.opened").getId(), "Opened",
				new TextLabel(SemanticPath.parse("open.body").getId(), "Body", "Hello")).setTitle("Opened").build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("open.column").getId(), "Content",
				List.of(opened)), BuiltInThemes.defaultTheme());
		try {
			AccessibleContext host = TestWindows.frame().getComponent(0).getAccessibleContext();
			Map<String, AccessibleStateSet> states = new HashMap<>();
			for (int wait = 0; wait < 50 && !states.containsKey("Opened"); wait++) {
				Thread.sleep(100);
				EventQueue.invokeAndWait(() -> {
					for (int index = 0; index < host.getAccessibleChildrenCount(); index++) {
						AccessibleContext child = host.getAccessibleChild(index).getAccessibleContext();
						states.put(child.getAccessibleName(), child.getAccessibleStateSet());
					}
				});
			}
			assertTrue(states.get("Opened").contains(AccessibleState.EXPANDED), states.toString());
		} finally {
			window.close();
		}
	}

	@Test
	void aWindowWithoutASizingFrameHasNoTopResizeZones() {
		// The top edge of a fixed-size window is client area, or caption where the caption lies.
		assertEquals(WindowOverlay.HT_CLIENT,
				WindowOverlay.resolveHit(WindowOverlay.HT_CLIENT, 0L, WindowOverlay.HT_TOP, false));
		assertEquals(WindowOverlay.HT_CAPTION,
				WindowOverlay.resolveHit(WindowOverlay.HT_CLIENT, 0L, WindowOverlay.HT_TOPLEFT, true));
		// A sizable window keeps them.
		assertEquals(WindowOverlay.HT_TOP, WindowOverlay.resolveHit(WindowOverlay.HT_CLIENT,
				WindowOverlay.WS_THICKFRAME, WindowOverlay.HT_TOP, false));
	}

	@Test
	void workPostedOffTheDispatchThreadGoesThroughThePoster() throws Exception {
		List<Runnable> posted = new ArrayList<>();
		EventQueueScheduler scheduler = new EventQueueScheduler(posted::add);
		Runnable task = () -> { };
		Thread caller = new Thread(() -> scheduler.post(task));
		caller.start();
		caller.join();
		assertEquals(List.of(task), posted);
	}

	@Test
	void theAppearanceGettersDoNotWaitWhileTheChromeIsStillPreparing() throws Exception {
		CountDownLatch entered = new CountDownLatch(1);
		CountDownLatch prepared = new CountDownLatch(1);
		AppearanceManager manager = new AppearanceManager(new AppearancePlatform() {
			@Override public boolean isAvailable() { return true; }
			@Override public boolean hasAwtThreads() { return true; }
			@Override public boolean isMacPlatform() { return false; }
			@Override public String getAppearanceName() { return null; }
			@Override public void setAppearanceName(String nativeName) { }
			@Override public boolean canApply(WindowChromeAppearance personality) {
				entered.countDown();
				try {
					// Preparation of the chrome takes a while.
					prepared.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException interrupted) {
					Thread.currentThread().interrupt();
				}
				return true;
			}
			@Override public void applyTo(WindowChromeAppearance personality) { }
		});
		CompletableFuture<WindowChromeOutcome> outcome = CompletableFuture.supplyAsync(
				() -> manager.setAppearance(WindowChromeAppearance.DARK));
		try {
			assertTrue(entered.await(10, TimeUnit.SECONDS));
			CompletableFuture<WindowChromeAppearance> current =
					CompletableFuture.supplyAsync(manager::getCurrentAppearance);
			assertEquals(WindowChromeAppearance.DARK, current.get(2, TimeUnit.SECONDS));
		} finally {
			prepared.countDown();
		}
		assertEquals(WindowChromeOutcome.APPLIED, outcome.get(10, TimeUnit.SECONDS));
		assertEquals(WindowChromeAppearance.DARK, manager.getAppliedAppearance());
	}

	@Test
	void aBackdropInsideAClipOfATranslucentSurfaceBlursWhatTheSurfaceHoldsAsWithoutTheClip() {
		// Red under a half-opaque surface filled blue; the backdrop in the surface blurs the blue.
		BufferedImage bare = paintBackdropInSurface(false);
		BufferedImage clipped = paintBackdropInSurface(true);
		assertEquals(Integer.toHexString(bare.getRGB(50, 50)), Integer.toHexString(clipped.getRGB(50, 50)));
	}

	private static BufferedImage paintBackdropInSurface(boolean clip) {
		Rect all = new Rect(0, 0, 100, 100);
		Rect blurred = new Rect(20, 20, 60, 60);
		ArgbColor tint = new ArgbColor(0x20FFFFFF);
		List<RenderCommand> commands = new ArrayList<>();
		commands.add(new ColoredRect(all, new ArgbColor(0xFFFF0000)));
		commands.add(new RenderSurface(all, 0.5f, 0, 1f));
		commands.add(new ColoredRect(all, new ArgbColor(0xFF0000FF)));
		if (clip) {
			commands.add(new ApplicationFramework.UserInterface.Toolkit.Core.Render.ClipRect(all));
		}
		commands.add(new ShadowSpec(blurred, blurred, 4, 0, tint.withAlpha(1.0), tint, false));
		if (clip) {
			commands.add(PopClip.INSTANCE);
		}
		commands.add(PopCompositedSurface.INSTANCE);
		BufferedImage target = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D graphics = target.createGraphics();
		try {
			new PageRenderer().render(new RenderSnapshot(1, 100, 100, commands, new char[0]), graphics, target);
		} finally {
			graphics.dispose();
		}
		return target;
	}
}
