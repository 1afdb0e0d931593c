package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.LookOptions;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.PresetTheme;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeChoice;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.VirtualListSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColoredRect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DrawTextBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.GradientBar;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Line;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.StrokePolyline;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import org.junit.jupiter.api.Test;

/** The list, the tree and the charts, each in a window as an application opens it. */
class VirtualViewsTest {

	private static final String[] FRUITS = { "apple", "banana", "cherry", "damson" };

	/** Four fruits under the keys 100 to 103. */
	private static class Fruits implements ItemSource {

		@Override
		public long itemCount() {
			return FRUITS.length;
		}

		@Override
		public long keyAt(long index) {
			return 100 + index;
		}

		@Override
		public long indexOfKey(long key) {
			return key >= 100 && key < 100 + FRUITS.length ? key - 100 : -1;
		}

		@Override
		public void writeText(long index, TextSink sink) {
			sink.begin();
			sink.appendSequence(FRUITS[(int) index]);
		}
	}

	/** Two roots, "node10" with the children "node100" and "node101", and the leaf "node11". */
	private static class Nodes implements VirtualRowBinder {

		@Override
		public long getTotalRows() {
			return 1;
		}

		@Override
		public long getRootCount() {
			return 2;
		}

		@Override
		public long getRootKey(long index) {
			return 10 + index;
		}

		@Override
		public long findRootKey(long key) {
			return key == 10 || key == 11 ? key - 10 : -1;
		}

		@Override
		public ChildrenState getChildrenState(long key) {
			return ChildrenState.RESOLVED;
		}

		@Override
		public long getChildCount(long key) {
			return key == 10 ? 2 : 0;
		}

		@Override
		public long getChildKey(long parent, long index) {
			return parent * 10 + index;
		}

		@Override
		public long resolveChildKey(long parent, long key) {
			return key / 10 == parent ? key % 10 : -1;
		}

		@Override
		public void bindRow(long key, TextSink sink) {
			sink.begin();
			sink.appendSequence("node" + key);
		}
	}

	/** The nodes in one column of 300 pixels. */
	private static class NodeColumn extends Nodes implements ItemStore {

		@Override
		public long size() {
			return 1;
		}

		@Override
		public long getParentKey(long ordinal) {
			return ordinal;
		}

		@Override
		public long getFirstChildKey(long key) {
			return key == 0 ? 0 : -1;
		}

		@Override
		public int widthOf(long ordinal) {
			return 300;
		}

		@Override
		public void setLabel(long column, TextSink sink) {
			sink.begin();
			sink.appendSequence("Name");
		}

		@Override
		public void setLabelRange(long row, long column, TextSink sink) {
			bindRow(row, sink);
		}
	}

	/** Values under keys equal to their positions, each labelled with its value. */
	private static class Values implements ItemSource {

		final double[] values;

		Values(double[] values) {
			this.values = values;
		}

		@Override
		public long itemCount() {
			return values.length;
		}

		@Override
		public long keyAt(long index) {
			return index;
		}

		@Override
		public long indexOfKey(long key) {
			return key >= 0 && key < values.length ? key : -1;
		}

		@Override
		public void writeText(long index, TextSink sink) {
			sink.begin();
			sink.appendSequence(Double.toString(values[(int) index]));
		}
	}

	private static class Bars extends Values implements TimelineCursor {

		Bars(double[] values) {
			super(values);
		}

		@Override
		public double valueAt(long index) {
			return values[(int) index];
		}
	}

	/** A series whose value axis runs from totalHeight (0) to scrollPosition (10); rowOffset is a point's value. */
	private static class Series extends Values implements VirtualMetrics {

		Series(double[] values) {
			super(values);
		}

		@Override
		public double totalHeight() {
			return 0;
		}

		@Override
		public double scrollPosition() {
			return 10;
		}

		@Override
		public double rowOffset(long index) {
			return values[(int) index];
		}
	}

	private static SemanticId id(String path) {
		return SemanticPath.parse(path).getId();
	}

	static Theme look(String material) {
		PresetTheme look = PresetTheme.fromText(material, material + ".theme", "schema-version = 1\nid = \"look:" + material + "\"\nmaterial = \"" + material + "\"\n");
		return ThemeChoice.contourLight.buildTheme(false, look.getThemes(), 100, LookOptions.UNAVAILABLE);
	}

	/**
	 * The text the window's painted frame draws where it can be seen, once it holds {@code last}
	 * (or after five seconds): its labels, and each batch entry whose baseline lies within its clip.
	 */
	static String shown(Window2 window, String last) throws Exception {
		String shown = "";
		for (int wait = 0; wait < 50 && !shown.contains(last); wait++) {
			Thread.sleep(100);
			RenderSnapshot frame = TestWindows.onUi(window, () -> window.getWindowContent().getRenderSnapshot());
			StringBuilder text = new StringBuilder();
			for (RenderCommand command : frame.getCommands()) {
				if (command instanceof TextLabel label) {
					text.append(textOf(frame, label.textOffset(), label.textLength())).append('\n');
				} else if (command instanceof DrawTextBatch batch) {
					for (int entry = 0; entry < batch.getEntryCount(); entry++) {
						int baseline = batch.getBaselineY(entry) - batch.getClipY(entry);
						if (baseline > 0 && baseline <= batch.getClipHeight(entry)) {
							text.append(textOf(frame, batch.getTextOffset(entry), batch.getTextLength(entry))).append('\n');
						}
					}
				}
			}
			shown = text.toString();
		}
		return shown;
	}

	private static String textOf(RenderSnapshot frame, int start, int length) {
		char[] text = new char[length];
		frame.readTextRange(start, text, 0, length);
		return new String(text);
	}

	/** The commands of the window's painted frame once it holds one of {@code kind} (or after five seconds). */
	private static List<RenderCommand> painted(Window2 window, Class<?> kind) throws Exception {
		List<RenderCommand> frame = List.of();
		for (int wait = 0; wait < 50 && frame.stream().noneMatch(kind::isInstance); wait++) {
			Thread.sleep(100);
			frame = TestWindows.onUi(window, () -> window.getWindowContent().getRenderSnapshot().getCommands());
		}
		return frame;
	}

	/** The first arrow of the window's painted frame. */
	private static StrokePolyline firstArrow(Window2 window) throws Exception {
		return painted(window, StrokePolyline.class).stream().filter(StrokePolyline.class::isInstance)
				.map(StrokePolyline.class::cast).findFirst().orElseThrow();
	}

	/** The nodes with {@code count} roots, "node10" on. */
	private static Nodes roots(int count) {
		return new Nodes() {
			@Override
			public long getRootCount() {
				return count;
			}

			@Override
			public long findRootKey(long key) {
				return key >= 10 && key < 10 + count ? key - 10 : -1;
			}
		};
	}

	@Test
	void aListShowsItsItems() throws Exception {
		Window2 window = TestWindows.open(VirtualList.builder(id("fruits.list"), "Fruits", new Fruits()).build(),
				BuiltInThemes.defaultTheme());
		try {
			assertTrue(shown(window, "damson").contains(String.join("\n", FRUITS)));
		} finally {
			window.close();
		}
	}

	@Test
	void droppingTheActivationHandlerReportsASemanticsChange() {
		VirtualList list = VirtualList.builder(id("fruits.list"), "Fruits", new Fruits()).setActionHandler(event -> {
		}).build();
		// Without a handler the list offers no ACTIVATE action, so its semantics change.
		assertTrue(new ChartModeChange(list, VirtualList.NO_OP_ACTIVATION).computeResult().updatesSemantics());
	}

	@Test
	void aBadKeyFailsOnlyItsOwnCallAndTheListStillSelects() throws Exception {
		VirtualList list = VirtualList.builder(id("fruits.list"), "Fruits", new Fruits()).build();
		Window2 window = TestWindows.open(list, BuiltInThemes.defaultTheme());
		try {
			ExecutionException bad = assertThrows(ExecutionException.class,
					() -> list.selectItem(5).await(Duration.ofSeconds(30)));
			assertInstanceOf(InvalidSemanticArgumentException.class, bad.getCause());
			list.selectItem(102).await(Duration.ofSeconds(30));
			assertEquals(102L, TestWindows.onUi(window, list::getSelectedKey));
			// The selected row's band, right of its text, holds the selection colour; its text stands apart from it.
			int selection = BuiltInThemes.defaultTheme().getTokens().get(ThemeTokens.selection).argb() & 0xFFFFFF;
			Rect bounds = TestWindows.onUi(window, list::getBounds);
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			int band = -1;
			for (int wait = 0; wait < 30 && band < 0; wait++) {
				Thread.sleep(100);
				BufferedImage shot = new Robot().createScreenCapture(new Rectangle(host.x + bounds.x(), host.y + bounds.y(),
						bounds.width(), bounds.height()));
				for (int y = 0; y < shot.getHeight() && band < 0; y++) {
					band = (shot.getRGB(shot.getWidth() - 20, y) & 0xFFFFFF) == selection ? y : -1;
				}
			}
			assertTrue(band >= 0, "no row of the list shows the selection colour");
			BufferedImage row = new Robot().createScreenCapture(new Rectangle(host.x + bounds.x(), host.y + bounds.y() + band, 120, 14));
			int ink = 0;
			for (int x = 0; x < row.getWidth(); x++) {
				for (int y = 0; y < row.getHeight(); y++) {
					Color pixel = new Color(row.getRGB(x, y));
					ink = Math.max(ink, Math.abs(pixel.getRed() - (selection >> 16)) + Math.abs(pixel.getGreen() - (selection >> 8 & 255))
							+ Math.abs(pixel.getBlue() - (selection & 255)));
				}
			}
			assertTrue(ink > 200, "the selected row's text stands " + ink + " apart from its band");
		} finally {
			window.close();
		}
	}

	@Test
	void aPressOnATreeRowsArrowExpandsAndCollapsesIt() throws Exception {
		VirtualTreeControl tree = VirtualTreeControl.builder(id("nodes.tree"), "Nodes", new Nodes()).expandable()
				.build();
		Window2 window = TestWindows.open(tree, BuiltInThemes.defaultTheme());
		try {
			assertEquals("node10\nnode11\n", shown(window, "node11"));
			// The disclosure arrow is the only line the tree draws.
			StrokePolyline arrow = firstArrow(window);
			int x = (arrow.pointXAt(0) + arrow.pointXAt(1)) / 20;
			int y = (arrow.pointYAt(0) + arrow.pointYAt(2)) / 20;
			press(x, y);
			assertEquals("node10\nnode100\nnode101\nnode11\n", shown(window, "node101"));
			press(x, y);
			assertEquals("node10\nnode11\n", shown(window, "node10\nnode11"));
		} finally {
			window.close();
		}
	}

	/** A press on the arrow of a row whose child is selected collapses it and moves the selection to it, as in the tree table. */
	@Test
	void collapsingTheParentOfTheSelectedTreeRowSelectsTheParent() throws Exception {
		List<Long> selected = new CopyOnWriteArrayList<>();
		VirtualTreeControl tree = VirtualTreeControl.builder(id("nodes.tree"), "Nodes", new Nodes()).expandable().selectable()
				.rowListener(RowListener.of(change -> selected.add(change.key()))).build();
		Window2 window = TestWindows.open(tree, BuiltInThemes.defaultTheme());
		try {
			StrokePolyline arrow = firstArrow(window);
			int x = (arrow.pointXAt(0) + arrow.pointXAt(1)) / 20;
			int y = (arrow.pointYAt(0) + arrow.pointYAt(2)) / 20;
			press(x, y);
			shown(window, "node101");
			press(x + 60, y + 2 * TestWindows.onUi(window, tree::getRowHeight));
			press(x, y);
			shown(window, "node10\nnode11");
			assertEquals(List.of(101L, 10L), selected);
			assertEquals(0, TestWindows.onUi(window, tree::getPointerFocusCount), "the collapsed row is not shown selected");
		} finally {
			window.close();
		}
	}

	/** In the GNOME and KDE looks the arrow stands right of the first 16 pixels of a row; a single press on it expands the row. */
	@Test
	void aPressOnAGnomeOrKdeTreeRowsArrowExpandsIt() throws Exception {
		for (String material : new String[] { "gnome", "kde" }) {
			VirtualTreeControl tree = VirtualTreeControl.builder(id("nodes.tree"), "Nodes", new Nodes()).expandable().build();
			Window2 window = TestWindows.open(tree, look(material));
			try {
				assertEquals("node10\nnode11\n", shown(window, "node11"));
				// The arrow is the only polyline the tree draws; its points are in tenths of a pixel.
				StrokePolyline arrow = firstArrow(window);
				press((arrow.pointXAt(0) + arrow.pointXAt(1)) / 20, (arrow.pointYAt(0) + arrow.pointYAt(2)) / 20);
				assertEquals("node10\nnode100\nnode101\nnode11\n", shown(window, "node101"), material);
			} finally {
				window.close();
			}
		}
	}

	/** A clicked tree-table row keeps its text apart from its band once a text field has taken the focus. */
	@Test
	void aTreeTablesSelectedRowShowsItsTextWhenTheTableHasNoFocus() throws Exception {
		TextField field = TextField.builder(id("nodes.field"), "Name", "Ada").build();
		VirtualTreeTable table = VirtualTreeTable.builder(id("nodes.table"), "Nodes", new NodeColumn())
				.setHierarchyColumn(0).build();
		Window2 window = TestWindows.open(new ColumnLayout(id("nodes.column"), "Nodes", List.of(field, table)),
				BuiltInThemes.defaultTheme());
		try {
			assertTrue(shown(window, "node11").contains("node10"));
			Rect body = TestWindows.onUi(window, table::viewportBounds);
			int rowHeight = TestWindows.onUi(window, table::rowHeight);
			// The first row, below the header: its text runs from the left, its band on past it.
			int y = body.y() + 30 + rowHeight / 2;
			press(body.x() + 100, y);
			field.requestFocus().await(Duration.ofSeconds(30));
			assertFalse(TestWindows.onUi(window, table::isFocused), "the table kept the focus");
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			int ink = 0;
			for (int wait = 0; wait < 30 && ink <= 200; wait++) {
				Thread.sleep(100);
				BufferedImage row = new Robot().createScreenCapture(new Rectangle(host.x + body.x() + 4, host.y + y - 6, 200, 8));
				Color band = new Color(row.getRGB(row.getWidth() - 1, row.getHeight() - 1));
				ink = 0;
				for (int x = 0; x < row.getWidth(); x++) {
					for (int line = 0; line < row.getHeight(); line++) {
						Color pixel = new Color(row.getRGB(x, line));
						ink = Math.max(ink, Math.abs(pixel.getRed() - band.getRed())
								+ Math.abs(pixel.getGreen() - band.getGreen()) + Math.abs(pixel.getBlue() - band.getBlue()));
					}
				}
			}
			assertTrue(ink > 200, "the selected row's text stands " + ink + " apart from its band");
		} finally {
			window.close();
		}
	}

	/**
	 * In the KDE look a clicked list row shows a band apart from the list's empty ground, and its text apart from
	 * the band, while the list has the focus and once a text field has taken it; the rows below show their text.
	 */
	@Test
	void aClickedRowOfAKdeOrMacOsListIsBandedAndItsTextReadable() throws Exception {
		// The KDE band stays when the list loses focus; the macOS one is drawn while the list is focused.
		for (String material : new String[] { "kde", "mac-os" }) {
			TextField field = TextField.builder(id("fruits.field"), "Name", "Ada").build();
			VirtualList list = VirtualList.builder(id("fruits.list"), "Fruits", new Fruits()).build();
			Window2 window = TestWindows.open(new ColumnLayout(id("fruits.column"), "Fruits", List.of(field, list)), look(material));
			try {
				Rect bounds = TestWindows.onUi(window, list::getBounds);
				int y = bounds.y() + 10;
				press(bounds.x() + 30, y);
				assertEquals(100L, TestWindows.onUi(window, list::getSelectedKey));
				for (boolean focused : material.equals("kde") ? new boolean[] { true, false } : new boolean[] { true }) {
					if (!focused) {
						field.requestFocus().await(Duration.ofSeconds(30));
					}
					assertEquals(focused, TestWindows.onUi(window, list::isFocused));
					Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
					int apart = 0;
					int ink = 0;
					int below = 0;
					for (int wait = 0; wait < 30 && (apart <= 60 || ink <= 150 || below <= 150); wait++) {
						Thread.sleep(100);
						BufferedImage rows = new Robot().createScreenCapture(new Rectangle(host.x + bounds.x() + 4, host.y + y - 4,
								bounds.width() / 2, 60));
						Color band = new Color(rows.getRGB(rows.getWidth() - 1, 0));
						Color ground = new Robot().getPixelColor(host.x + bounds.x() + bounds.width() / 2,
								host.y + bounds.y() + bounds.height() - 6);
						apart = distance(band, ground);
						ink = 0;
						below = 0;
						for (int x = 0; x < rows.getWidth(); x++) {
							for (int line = 0; line < 8; line++) {
								ink = Math.max(ink, distance(band, new Color(rows.getRGB(x, line))));
							}
							for (int line = 24; line < rows.getHeight(); line++) {
								below = Math.max(below, distance(ground, new Color(rows.getRGB(x, line))));
							}
						}
					}
					assertTrue(apart > 60, "the selected row's band stands " + apart + " apart from the ground (" + material + ", focused " + focused + ")");
					assertTrue(ink > 150, "the selected row's text stands " + ink + " apart from its band (" + material + ", focused " + focused + ")");
					assertTrue(below > 150, "the rows below show text " + below + " apart from the ground (" + material + ", focused " + focused + ")");
				}
			} finally {
				window.close();
			}
		}
	}

	private static int distance(Color a, Color b) {
		return Math.abs(a.getRed() - b.getRed()) + Math.abs(a.getGreen() - b.getGreen()) + Math.abs(a.getBlue() - b.getBlue());
	}

	/** A primary press and release at a point of the window's content. */
	static void press(int x, int y) throws Exception {
		Component host = TestWindows.frame().getComponent(0);
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
			MouseEvent event = new MouseEvent(host, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
					false, MouseEvent.BUTTON1);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
		}
	}

	@Test
	void theBarAndLineChartsPlaceEachValueOnTheirValueAxis() throws Exception {
		double[] bars = { 3, 5, 2 };
		double[] points = { 1, 4, 9, 6 };
		Window2 window = TestWindows.open(new ColumnLayout(id("charts.column"), "Charts",
				List.of(VirtualBarChart.builder(id("charts.bars"), "Bars", new Bars(bars)).build(),
						LineChart.builder(id("charts.line"), "Line", new Series(points)).build())),
				BuiltInThemes.defaultTheme());
		try {
			List<RenderCommand> frame = painted(window, GradientBar.class);
			// Bars stand side by side on one baseline, as tall as their values in proportion.
			List<Rect> drawn = frame.stream().filter(GradientBar.class::isInstance)
					.map(command -> ((GradientBar) command).bounds()).toList();
			assertEquals(bars.length, drawn.size(), drawn::toString);
			for (int bar = 1; bar < bars.length; bar++) {
				Rect before = drawn.get(bar - 1);
				Rect current = drawn.get(bar);
				assertEquals(before.x() + before.width(), current.x(), drawn::toString);
				assertEquals(before.y() + before.height(), current.y() + current.height(), drawn::toString);
				assertEquals(bars[bar] / bars[bar - 1], (double) current.height() / before.height(), 0.02,
						drawn::toString);
			}
			// The line's points step evenly across, each as high as its value on the axis.
			StrokePolyline line = frame.stream().filter(StrokePolyline.class::isInstance)
					.map(StrokePolyline.class::cast).findFirst().orElseThrow();
			assertEquals(points.length, line.pointCount());
			double unit = (line.pointYAt(0) - line.pointYAt(2)) / (points[2] - points[0]);
			assertTrue(unit > 0, "higher values are drawn higher");
			for (int point = 1; point < points.length; point++) {
				assertEquals(line.pointXAt(1) - line.pointXAt(0), line.pointXAt(point) - line.pointXAt(point - 1), 1);
				assertEquals((points[point] - points[0]) * unit, line.pointYAt(0) - line.pointYAt(point), 1);
			}
		} finally {
			window.close();
		}
	}

	/** In the KDE look a tree's rows keep their arrows and text where they stand while the wheel scrolls the rows down. */
	@Test
	void aKdeTreesRowsKeepTheirPlaceAcrossWhenScrolledDown() throws Exception {
		VirtualTreeControl tree = VirtualTreeControl.builder(id("nodes.tree"), "Nodes", roots(90)).expandable().build();
		Window2 window = TestWindows.open(tree, look("kde"));
		try {
			assertTrue(shown(window, "node11").startsWith("node10\nnode11\n"));
			int before = firstLabelX(window);
			Component host = TestWindows.frame().getComponent(0);
			Rect bounds = TestWindows.onUi(window, tree::getBounds);
			MouseWheelEvent wheel = new MouseWheelEvent(host, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
					bounds.x() + 40, bounds.y() + 20, 1, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 10);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(wheel));
			assertTrue(shown(window, "node20").startsWith("node20\n"), "the wheel scrolled the rows down");
			assertEquals(before, firstLabelX(window));
		} finally {
			window.close();
		}
	}

	/** In the GNOME look a tree scrolled down by three wheel notches shows its rows beside a thin thumb, not under a grown one. */
	@Test
	void aGnomeTreeScrolledByTheWheelKeepsItsThumbThin() throws Exception {
		VirtualTreeControl tree = VirtualTreeControl.builder(id("nodes.tree"), "Nodes", roots(90)).expandable().build();
		Window2 window = TestWindows.open(tree, look("gnome"));
		try {
			assertTrue(shown(window, "node11").startsWith("node10\nnode11\n"));
			Component host = TestWindows.frame().getComponent(0);
			Rect bounds = TestWindows.onUi(window, tree::getBounds);
			Rect track = TestWindows.onUi(window, tree::getIconArea);
			// A point of the rows, clear of their labels, 40 pixels left of the vertical rail.
			Point spot = host.getLocationOnScreen();
			spot.translate(track.x() - 40, track.y() + track.height() / 2);
			Color before = new Robot().getPixelColor(spot.x, spot.y);
			MouseWheelEvent wheel = new MouseWheelEvent(host, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
					bounds.x() + 40, bounds.y() + 20, 1, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 3);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(wheel));
			assertTrue(shown(window, "node13").startsWith("node13\n"), "the wheel scrolled the rows down");
			// The frame that shows the scrolled rows reaches the screen.
			Thread.sleep(500);
			assertEquals(before, new Robot().getPixelColor(spot.x, spot.y), "the rows beside the rail are covered after the wheel scrolled");
		} finally {
			window.close();
		}
	}

	/** The thumb of a 2000-row tree's rail is at least the theme's minimum long and, dragged down, stays under the pointer. */
	@Test
	void aLongTreesThumbHasTheThemesMinimumLengthAndFollowsADrag() throws Exception {
		VirtualTreeControl tree = VirtualTreeControl.builder(id("nodes.tree"), "Nodes", roots(2000)).build();
		Theme theme = BuiltInThemes.defaultTheme();
		Window2 window = TestWindows.open(tree, theme);
		try {
			assertTrue(shown(window, "node11").startsWith("node10\n"));
			Rect thumb = TestWindows.onUi(window, tree::getTextArea);
			assertTrue(thumb.height() >= theme.getTokens().get(ThemeTokens.THUMB_MIN_LENGTH), "a thumb of " + thumb);
			int x = thumb.x() + thumb.width() / 2;
			pointer(MouseEvent.MOUSE_PRESSED, x, thumb.y() + thumb.height() / 2);
			pointer(MouseEvent.MOUSE_DRAGGED, x, thumb.y() + thumb.height() / 2 + 100);
			pointer(MouseEvent.MOUSE_RELEASED, x, thumb.y() + thumb.height() / 2 + 100);
			Rect dragged = TestWindows.onUi(window, tree::getTextArea);
			assertEquals(thumb.y() + 100, dragged.y(), 2, dragged + " after a drag of 100 pixels from " + thumb);
		} finally {
			window.close();
		}
	}

	/** A row whose label runs wider than the tree, though it has fewer letters than the tree has pixels, gets the horizontal rail. */
	@Test
	void aTreeRowWiderThanTheTreeGivesItAHorizontalRail() throws Exception {
		VirtualTreeControl tree = VirtualTreeControl.builder(id("nodes.tree"), "Nodes", new Nodes() {
			@Override
			public void bindRow(long key, TextSink sink) {
				sink.begin();
				sink.appendSequence("node" + key + (key == 11 ? " " + "W".repeat(150) : ""));
			}
		}).expandable().build();
		Window2 window = TestWindows.open(tree, BuiltInThemes.defaultTheme());
		try {
			assertTrue(shown(window, "node11").contains("node10"));
			Rect bounds = TestWindows.onUi(window, tree::getBounds);
			assertTrue(bounds.width() > 160, "the tree is " + bounds.width() + " pixels wide");
			Rect track = TestWindows.onUi(window, tree::getHorizontalTrack);
			assertTrue(track.width() > 0 && track.height() > 0, "no horizontal rail: " + track);
		} finally {
			window.close();
		}
	}

	/** Once the horizontal rail has stepped a tree's rows sideways, a press on the arrow drawn in a row expands that row. */
	@Test
	void afterATreeScrollsSidewaysAPressOnARowsDrawnArrowExpandsIt() throws Exception {
		VirtualTreeControl tree = VirtualTreeControl.builder(id("nodes.tree"), "Nodes", new Nodes() {
			@Override
			public long getChildCount(long key) {
				return key == 10 || key == 100 ? 2 : 0;
			}

			@Override
			public void bindRow(long key, TextSink sink) {
				sink.begin();
				sink.appendSequence("node" + key + (key == 11 ? " " + "W".repeat(150) : ""));
			}
		}).expandable().build();
		Window2 window = TestWindows.open(tree, BuiltInThemes.defaultTheme());
		try {
			assertTrue(shown(window, "node11").contains("node10"));
			StrokePolyline first = firstArrow(window);
			press((first.pointXAt(0) + first.pointXAt(1)) / 20, (first.pointYAt(0) + first.pointYAt(2)) / 20);
			assertTrue(shown(window, "node101").contains("node100"));
			int before = firstLabelX(window);
			// The rail's right end steps the rows one indent to the left.
			Rect track = TestWindows.onUi(window, tree::getHorizontalTrack);
			press(track.x() + track.width() - 5, track.y() + track.height() / 2);
			for (int wait = 0; wait < 50 && firstLabelX(window) == before; wait++) {
				Thread.sleep(100);
			}
			assertEquals(before - VirtualTreeControl.INDENT, firstLabelX(window), "the rows moved otherwise than the rail stepped");
			Rect row = TestWindows.onUi(window, () -> tree.getCellArea(1));
			StrokePolyline arrow = TestWindows.onUi(window, () -> window.getWindowContent().getRenderSnapshot().getCommands())
					.stream().filter(StrokePolyline.class::isInstance).map(StrokePolyline.class::cast)
					.filter(line -> line.pointYAt(0) / 10 >= row.y() && line.pointYAt(0) / 10 < row.y() + row.height())
					.findFirst().orElseThrow();
			press((arrow.pointXAt(0) + arrow.pointXAt(1)) / 20, (arrow.pointYAt(0) + arrow.pointYAt(2)) / 20);
			assertTrue(shown(window, "node1001").contains("node1000"), "the press at the drawn arrow missed it");
		} finally {
			window.close();
		}
	}

	/** While a row is dragged to a new place in a tree scrolled sideways, the drop bar stands as far left as the rows moved. */
	@Test
	void theDropBarOfARowDraggedInATreeScrolledSidewaysMovesAsItsRowsDo() throws Exception {
		VirtualTreeControl tree = VirtualTreeControl.builder(id("nodes.tree"), "Nodes", new Nodes() {
			@Override
			public void bindRow(long key, TextSink sink) {
				sink.begin();
				sink.appendSequence("node" + key + (key == 11 ? " " + "W".repeat(150) : ""));
			}
		}).expandable().rowCheckListener(RowCheckListener.of(step -> { })).build();
		Window2 window = TestWindows.open(tree, BuiltInThemes.defaultTheme());
		try {
			assertTrue(shown(window, "node11").contains("node10"));
			StrokePolyline arrow = firstArrow(window);
			press((arrow.pointXAt(0) + arrow.pointXAt(1)) / 20, (arrow.pointYAt(0) + arrow.pointYAt(2)) / 20);
			assertTrue(shown(window, "node101").contains("node100"));
			int before = dropBarX(window, tree);
			int label = firstLabelX(window);
			Rect track = TestWindows.onUi(window, tree::getHorizontalTrack);
			press(track.x() + track.width() - 5, track.y() + track.height() / 2);
			for (int wait = 0; wait < 50 && firstLabelX(window) == label; wait++) {
				Thread.sleep(100);
			}
			assertEquals(before - VirtualTreeControl.INDENT, dropBarX(window, tree), "the drop bar moved otherwise than the rows");
		} finally {
			window.close();
		}
	}

	/** Drags node11, the fourth row, onto the top of node101, the third, and gives the left end of the drop bar drawn there. */
	private static int dropBarX(Window2 window, VirtualTreeControl tree) throws Exception {
		Rect target = TestWindows.onUi(window, () -> tree.getCellArea(2));
		int x = TestWindows.onUi(window, tree::getBounds).x() + 200;
		pointer(MouseEvent.MOUSE_PRESSED, x, target.y() + target.height() + target.height() / 2);
		pointer(MouseEvent.MOUSE_DRAGGED, x, target.y() + 2);
		ColoredRect bar = null;
		for (int wait = 0; wait < 50 && bar == null; wait++) {
			Thread.sleep(100);
			bar = TestWindows.onUi(window, () -> window.getWindowContent().getRenderSnapshot().getCommands()).stream()
					.filter(ColoredRect.class::isInstance).map(ColoredRect.class::cast)
					.filter(rect -> rect.bounds().y() == target.y() && rect.bounds().height() == 2
							&& rect.color().equals(BuiltInThemes.defaultTheme().getTokens().get(ThemeTokens.accent)))
					.findFirst().orElse(null);
		}
		pointer(MouseEvent.MOUSE_RELEASED, x, target.y() + 2);
		assertTrue(bar != null, "no drop bar on the top of node101");
		return bar.bounds().x();
	}

	/** Dragged to its far end, a tree's horizontal rail shows the end of a long label as well on a child row as on a root row. */
	@Test
	void atFullSidewaysScrollALongLabelEndsAtTheRowsEdgeOnAChildRowAsOnARootRow() throws Exception {
		int[] ends = new int[2];
		for (long key : new long[] { 11, 100 }) {
			VirtualTreeControl tree = VirtualTreeControl.builder(id("nodes.tree"), "Nodes", new Nodes() {
				@Override
				public void bindRow(long row, TextSink sink) {
					sink.begin();
					sink.appendSequence(row == key ? "W".repeat(150) : "node" + row);
				}
			}).expandable().build();
			Window2 window = TestWindows.open(tree, BuiltInThemes.defaultTheme());
			try {
				assertTrue(shown(window, "node11").contains("node10"));
				StrokePolyline arrow = firstArrow(window);
				press((arrow.pointXAt(0) + arrow.pointXAt(1)) / 20, (arrow.pointYAt(0) + arrow.pointYAt(2)) / 20);
				assertTrue(shown(window, "node101").contains("node101"));
				int label = firstLabelX(window);
				Rect thumb = TestWindows.onUi(window, tree::getHorizontalThumb);
				int y = thumb.y() + thumb.height() / 2;
				pointer(MouseEvent.MOUSE_PRESSED, thumb.x() + thumb.width() / 2, y);
				pointer(MouseEvent.MOUSE_DRAGGED, thumb.x() + thumb.width() / 2 + 2000, y);
				pointer(MouseEvent.MOUSE_RELEASED, thumb.x() + thumb.width() / 2 + 2000, y);
				for (int wait = 0; wait < 50 && firstLabelX(window) == label; wait++) {
					Thread.sleep(100);
				}
				// The same label, of the same width, ends at the rows' right edge when it starts at that x.
				ends[key == 11 ? 0 : 1] = TestWindows.onUi(window, () -> window.getWindowContent().getRenderSnapshot())
						.getCommands().stream().filter(TextLabel.class::isInstance).map(TextLabel.class::cast)
						.filter(text -> text.textLength() == 150).findFirst().orElseThrow().x();
			} finally {
				window.close();
			}
		}
		assertEquals(ends[0], ends[1], "the long label at full scroll starts at x " + ends[0] + " on a root row, " + ends[1] + " on a child row");
	}

	private static int firstLabelX(Window2 window) throws Exception {
		return TestWindows.onUi(window, () -> window.getWindowContent().getRenderSnapshot().getCommands()).stream()
				.filter(TextLabel.class::isInstance).map(TextLabel.class::cast).findFirst().orElseThrow().x();
	}

	/** In the GNOME look a list drawn as a drop-down's list marks its selected row with a check in the accent colour. */
	@Test
	void aGnomeDropDownListsSelectedRowShowsItsCheckMarkInTheAccent() throws Exception {
		Theme theme = look("gnome");
		VirtualList list = VirtualList.builder(id("fruits.list"), "Fruits", new Fruits())
				.setSkin(new ControlSkinInstance<>(VirtualList.FAMILY, VirtualListSkin.createDefault())).build();
		Window2 window = TestWindows.open(list, theme);
		try {
			list.selectItem(102).await(Duration.ofSeconds(30));
			shown(window, "damson");
			Thread.sleep(500);
			assertTrue(painted(window, Line.class).stream().filter(Line.class::isInstance).map(Line.class::cast)
					.anyMatch(line -> line.color().equals(theme.getTokens().get(ThemeTokens.accent))), "no check mark in the accent");
		} finally {
			window.close();
		}
	}

	/** A pointer event of the primary button (pressed for a press or a drag) at a point of the window's content. */
	private static void pointer(int id, int x, int y) throws Exception {
		Component host = TestWindows.frame().getComponent(0);
		MouseEvent event = new MouseEvent(host, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_MOVED ? 0
				: InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
		EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
	}

	/** A pointer moving down a long list's rail, below its thumb, without a press, leaves the rows where they are. */
	@Test
	void aPointerMovingOverAListsRailScrollsNothing() throws Exception {
		VirtualList list = VirtualList.builder(id("values.list"), "Values", new Values(new double[500])).build();
		Window2 window = TestWindows.open(list, BuiltInThemes.defaultTheme());
		try {
			assertTrue(shown(window, "0.0").contains("0.0"));
			Rect rail = TestWindows.onUi(window, list::railRect);
			for (int y = rail.y() + rail.height() / 2; y < rail.y() + rail.height() / 2 + 40; y += 10) {
				pointer(MouseEvent.MOUSE_MOVED, rail.x() + rail.width() / 2, y);
			}
			assertEquals(0L, TestWindows.onUi(window, list::getFirstIndex));
		} finally {
			window.close();
		}
	}

	/** In the GNOME look a long list's overlay rail shows with the pointer on the list's right edge and fades once it has left. */
	@Test
	void aGnomeListsOverlayRailShowsOnItsEdgeAndFadesAfter() throws Exception {
		VirtualList list = VirtualList.builder(id("values.list"), "Values", new Values(new double[200])).build();
		Window2 window = TestWindows.open(list, look("gnome"));
		try {
			assertTrue(shown(window, "0.0").contains("0.0"));
			Rect bounds = TestWindows.onUi(window, list::getBounds);
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			// The top of the list's right edge, where the thumb of its rail stands.
			Rectangle edge = new Rectangle(host.x + bounds.x() + bounds.width() - 10, host.y + bounds.y() + 4, 10, 60);
			Thread.sleep(500);
			BufferedImage rest = new Robot().createScreenCapture(edge);
			assertEquals(0, apart(rest, new Rectangle(edge.x - 20, edge.y, edge.width, edge.height)), "a rail shows at rest");
			pointer(MouseEvent.MOUSE_MOVED, bounds.x() + bounds.width() - 3, bounds.y() + bounds.height() / 2);
			for (int wait = 0; wait < 30 && apart(rest, edge) < 100; wait++) {
				Thread.sleep(100);
			}
			assertTrue(apart(rest, edge) >= 100, "no rail shows with the pointer on the list's edge");
			pointer(MouseEvent.MOUSE_MOVED, bounds.x() + bounds.width() / 2, bounds.y() + bounds.height() / 2);
			for (int wait = 0; wait < 40 && apart(rest, edge) > 0; wait++) {
				Thread.sleep(100);
			}
			assertEquals(0, apart(rest, edge), "the rail stays on screen after the pointer has left it");
		} finally {
			window.close();
		}
	}

	/** The largest colour distance between a capture and the screen over the same area now. */
	private static int apart(BufferedImage before, Rectangle area) throws Exception {
		BufferedImage now = new Robot().createScreenCapture(area);
		int most = 0;
		for (int x = 0; x < area.width; x++) {
			for (int y = 0; y < area.height; y++) {
				most = Math.max(most, distance(new Color(before.getRGB(x, y)), new Color(now.getRGB(x, y))));
			}
		}
		return most;
	}

	/** The thumb of a list's rail, dragged down, stays under the pointer. */
	@Test
	void aDraggedListThumbStaysUnderThePointer() throws Exception {
		VirtualList list = VirtualList.builder(id("values.list"), "Values", new Values(new double[50])).build();
		Window2 window = TestWindows.open(list, BuiltInThemes.defaultTheme());
		try {
			assertTrue(shown(window, "0.0").contains("0.0"));
			Rect thumb = TestWindows.onUi(window, list::thumbRect);
			int x = thumb.x() + thumb.width() / 2;
			pointer(MouseEvent.MOUSE_PRESSED, x, thumb.y() + 5);
			pointer(MouseEvent.MOUSE_DRAGGED, x, thumb.y() + 105);
			pointer(MouseEvent.MOUSE_RELEASED, x, thumb.y() + 105);
			Rect dragged = TestWindows.onUi(window, list::thumbRect);
			assertEquals(thumb.y() + 100, dragged.y(), 2, dragged + " after a drag of 100 pixels from " + thumb);
		} finally {
			window.close();
		}
	}

}
