package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkins;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.LookOptions;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.PresetTheme;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeChoice;
import ApplicationFramework.UserInterface.Toolkit.Controls.RailPolicy;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.StrokePolyline;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;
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
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import org.junit.jupiter.api.Test;

class VirtualTableTest {

	/**
	 * Three people in two columns, under the table names OffsetMapper gives its members: the
	 * minimum offset is the revision, the maximum the row count, the size the column count; row
	 * and column keys are their indexes; a column's line index is its width; readInto writes a
	 * column's header and writeRange a cell.
	 */
	private static class People implements OffsetMapper {

		private static final String[] HEADERS = { "Name", "Born" };
		private static final String[][] ROWS = { { "Ada", "1815" }, { "Grace", "1906" }, { "Linus", "1969" } };

		@Override
		public long getMinOffset() {
			return 1;
		}

		@Override
		public long getMaxOffset() {
			return ROWS.length;
		}

		@Override
		public long size() {
			return HEADERS.length;
		}

		@Override
		public long toLocalOffset(long rowIndex) {
			return rowIndex;
		}

		@Override
		public long toGlobalOffset(long rowKey) {
			return rowKey;
		}

		@Override
		public long getLineStart(long column) {
			return column;
		}

		@Override
		public long getLineEnd(long column) {
			return column;
		}

		@Override
		public int getLineIndex(long columnKey) {
			return 120;
		}

		@Override
		public void readInto(long columnIndex, TextSink sink) {
			sink.begin();
			sink.appendSequence(HEADERS[(int) columnIndex]);
		}

		@Override
		public void writeRange(long rowIndex, long columnIndex, TextSink sink) {
			sink.begin();
			sink.appendSequence(ROWS[(int) rowIndex][(int) columnIndex]);
		}
	}

	/** A thousand rows, each cell showing "Row " and its row. */
	private static class ThousandRows extends People {

		@Override
		public long getMaxOffset() {
			return 1_000;
		}

		@Override
		public void writeRange(long rowIndex, long columnIndex, TextSink sink) {
			sink.begin();
			sink.appendSequence("Row " + rowIndex);
		}
	}

	@Test
	void aTableOverAModelOfThreeRowsShowsItsHeadersAndRows() throws Exception {
		VirtualTable table = VirtualTable.builder(SemanticPath.parse("people.table").getId(), "People", new People())
				.build();
		Window2 window = TestWindows.open(table, BuiltInThemes.defaultTheme());
		try {
			String shown = VirtualViewsTest.shown(window, "Linus");
			for (String expected : new String[] { "Name", "Born", "Ada", "1815", "Grace", "1906", "Linus", "1969" }) {
				assertTrue(shown.contains(expected), expected + " is not in the painted frame: " + shown);
			}
		} finally {
			window.close();
		}
	}

	@Test
	void aTableOverAMillionRowsReadsOnlyTheRowsItShows() throws Exception {
		AtomicLong furthest = new AtomicLong(-1);
		OffsetMapper million = new People() {
			@Override
			public long getMaxOffset() {
				return 1_000_000;
			}

			@Override
			public void writeRange(long rowIndex, long columnIndex, TextSink sink) {
				furthest.accumulateAndGet(rowIndex, Math::max);
				sink.begin();
				sink.appendSequence("Row " + rowIndex);
			}
		};
		Window2 window = TestWindows.open(VirtualTable.builder(SemanticPath.parse("rows.table").getId(), "Rows", million)
				.build(), BuiltInThemes.defaultTheme());
		try {
			assertTrue(VirtualViewsTest.shown(window, "Row 1").contains("Row 0"));
			// A 600-pixel window holds a few dozen rows; the model is not read beyond a window's worth.
			assertTrue(furthest.get() < 200, "row " + furthest.get() + " was read");
		} finally {
			window.close();
		}
	}

	/** A table whose rail is always shown, in the GNOME look's skins, scrolls by the wheel, scrollTo and End and draws its rail. */
	@Test
	void aThousandRowTableShowsTheRowsTheWheelAndScrollToBringIntoView() throws Exception {
		VirtualTable table = VirtualTable.builder(SemanticPath.parse("thousand.table").getId(), "Rows", new ThousandRows())
				.scrollRailPolicy(RailPolicy.ALWAYS_VISIBLE).build();
		Window2 window = TestWindows.open(table, ControlSkins.applySkin(Theme.builder("gnome", BuiltInThemes.defaultTheme()
				.getTokens().toBuilder().put(ThemeTokens.materialFamily, MaterialFamily.GNOME).build())).build());
		try {
			assertTrue(VirtualViewsTest.shown(window, "Row 1").contains("Row 0"));
			// One wheel sample of 500 lines down, over the rows.
			Component host = TestWindows.frame().getComponent(0);
			MouseWheelEvent wheel = new MouseWheelEvent(host, MouseWheelEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
					100, 100, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 500);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(wheel));
			String wheeled = VirtualViewsTest.shown(window, "Row 500");
			assertTrue(wheeled.contains("Row 500") && !wheeled.contains("Row 0\n"), wheeled);
			table.scrollTo(900, 0);
			assertTrue(VirtualViewsTest.shown(window, "Row 900").contains("Row 900"));
			// A click on a row focuses the table; End selects the last row and scrolls to it.
			VirtualViewsTest.press(100, 100);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(new KeyEvent(host, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_END,
					KeyEvent.CHAR_UNDEFINED)));
			assertTrue(VirtualViewsTest.shown(window, "Row 999").contains("Row 999"));
			// The rail's thumb stands out of the rows' ground beside it.
			Rect thumb = TestWindows.onUi(window, table::getRowRailThumb);
			Point centre = host.getLocationOnScreen();
			centre.translate(thumb.x() + thumb.width() / 2, thumb.y() + thumb.height() / 2);
			int apart = 0;
			for (int wait = 0; wait < 50 && apart < 100; wait++) {
				Thread.sleep(100);
				Color rail = new Robot().getPixelColor(centre.x, centre.y);
				Color rows = new Robot().getPixelColor(centre.x - 20, centre.y);
				apart = Math.abs(rail.getRed() - rows.getRed()) + Math.abs(rail.getGreen() - rows.getGreen())
						+ Math.abs(rail.getBlue() - rows.getBlue());
			}
			assertTrue(thumb.width() > 0 && apart >= 100, "no rail thumb at " + thumb);
		} finally {
			window.close();
		}
	}

	private static int distance(Color a, Color b) {
		return Math.abs(a.getRed() - b.getRed()) + Math.abs(a.getGreen() - b.getGreen()) + Math.abs(a.getBlue() - b.getBlue());
	}

	/** A tree table of a hundred rows in four columns of 600 pixels. */
	private static VirtualTreeTable hundredRowTreeTable() {
		return VirtualTreeTable.builder(SemanticPath.parse("tree.table").getId(), "Tree", new ItemStore() {
			public long getTotalRows() { return 1; }
			public long getRootCount() { return 100; }
			public long getRootKey(long index) { return 1000 + index; }
			public long findRootKey(long key) { return key >= 1000 && key < 1100 ? key - 1000 : -1; }
			public ChildrenState getChildrenState(long parentKey) { return ChildrenState.RESOLVED; }
			public long getChildCount(long parentKey) { return 0; }
			public long getChildKey(long parentKey, long index) { throw new IndexOutOfBoundsException(); }
			public long resolveChildKey(long parentKey, long key) { return -1; }
			public long size() { return 4; }
			public long getParentKey(long ordinal) { return ordinal; }
			public long getFirstChildKey(long key) { return key >= 0 && key < 4 ? key : -1; }
			public int widthOf(long ordinal) { return 600; }
			public void setLabel(long column, TextSink sink) { sink.begin(); sink.appendSequence("Column " + column); }
			public void setLabelRange(long row, long column, TextSink sink) { sink.begin(); sink.appendSequence("Row " + (row - 1000)); }
		}).setHierarchyColumn(0).build();
	}

	/** A tree table of a hundred rows in four wide columns draws its row thumb at the top of its track, and lower after the wheel. */
	@Test
	void aTreeTableRowThumbStartsAtTheTopOfItsTrackAndMovesDownWithTheWheel() throws Exception {
		VirtualTreeTable table = hundredRowTreeTable();
		Window2 window = TestWindows.open(table, BuiltInThemes.defaultTheme());
		try {
			assertTrue(VirtualViewsTest.shown(window, "Row 1").contains("Row 0"));
			Rect track = TestWindows.onUi(window, table::leftHeaderBounds);
			Rect top = TestWindows.onUi(window, table::leftSplitBounds);
			assertTrue(top.y() >= track.y() && top.y() < track.y() + top.height(), top + " is not at the top of " + track);
			Rect columns = TestWindows.onUi(window, table::topHeaderBounds);
			Rect left = TestWindows.onUi(window, table::topSplitBounds);
			assertTrue(left.x() < columns.x() + left.width(), left + " is not at the start of " + columns);
			Component host = TestWindows.frame().getComponent(0);
			MouseWheelEvent wheel = new MouseWheelEvent(host, MouseWheelEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
					100, 100, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 30);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(wheel));
			assertTrue(VirtualViewsTest.shown(window, "Row 30").contains("Row 30"));
			Rect lower = TestWindows.onUi(window, table::leftSplitBounds);
			assertTrue(lower.y() > top.y() && lower.y() + lower.height() <= track.y() + track.height(),
					lower + " did not move down within " + track);
		} finally {
			window.close();
		}
	}

	/** In the GNOME look with the window's scroll bars always shown, a tree table's rails lie over its rows along their whole edges. */
	@Test
	void aTreeTableOverlayRailRunsAlongTheWholeEdgeAndItsThumbMovesWithTheWheel() throws Exception {
		VirtualTreeTable table = hundredRowTreeTable();
		Window2 window = TestWindows.open(table, ControlSkins.applySkin(Theme.builder("gnome", BuiltInThemes.defaultTheme()
				.getTokens().toBuilder().put(ThemeTokens.materialFamily, MaterialFamily.GNOME).build())).build());
		try {
			window.getWindowContent().requestScrollBarsAlwaysShown(true).await(Duration.ofSeconds(30));
			assertTrue(VirtualViewsTest.shown(window, "Row 1").contains("Row 0"));
			Rect body = TestWindows.onUi(window, table::viewportBounds);
			Rect track = TestWindows.onUi(window, table::leftHeaderBounds);
			Rect columns = TestWindows.onUi(window, table::topHeaderBounds);
			assertTrue(track.height() == body.height() - columns.height() && columns.width() == body.width() - track.width(),
					track + " and " + columns + " do not run along " + body);
			Rect top = TestWindows.onUi(window, table::leftSplitBounds);
			Component host = TestWindows.frame().getComponent(0);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(new MouseWheelEvent(host, MouseWheelEvent.MOUSE_WHEEL,
					System.currentTimeMillis(), 0, 100, 100, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 30)));
			assertTrue(VirtualViewsTest.shown(window, "Row 30").contains("Row 30"));
			Rect lower = TestWindows.onUi(window, table::leftSplitBounds);
			assertTrue(lower.y() > top.y() && lower.y() + lower.height() <= track.y() + track.height(),
					lower + " did not move down within " + track);
		} finally {
			window.close();
		}
	}

	/** In the GNOME look a tree table's row rail shows with the pointer on the rows' right edge and fades once it has left. */
	@Test
	void aGnomeTreeTablesOverlayRailShowsOnItsEdgeAndFadesAfter() throws Exception {
		VirtualTreeTable table = hundredRowTreeTable();
		Window2 window = TestWindows.open(table, ControlSkins.applySkin(Theme.builder("gnome", BuiltInThemes.defaultTheme()
				.getTokens().toBuilder().put(ThemeTokens.materialFamily, MaterialFamily.GNOME).build())).build());
		try {
			assertTrue(VirtualViewsTest.shown(window, "Row 1").contains("Row 0"));
			// Near the top of the rows' right edge, where the row rail's thumb stands.
			Rect body = TestWindows.onUi(window, table::viewportBounds);
			Point at = TestWindows.frame().getComponent(0).getLocationOnScreen();
			at.translate(body.x() + body.width() - 8, body.y() + 30);
			Thread.sleep(500);
			assertTrue(railContrast(at) < 40, "a rail shows at rest");
			move(body.x() + body.width() - 8, body.y() + 30);
			for (int wait = 0; wait < 30 && railContrast(at) < 100; wait++) {
				Thread.sleep(100);
			}
			assertTrue(railContrast(at) >= 100, "no rail shows with the pointer on the tree table's edge");
			move(body.x() + body.width() / 2, body.y() + body.height() / 2);
			for (int wait = 0; wait < 40 && railContrast(at) >= 40; wait++) {
				Thread.sleep(100);
			}
			assertTrue(railContrast(at) < 40, "the rail stays on screen after the pointer has left it");
		} finally {
			window.close();
		}
	}

	/** A pointer move without a button to a point of the window's content. */
	private static void move(int x, int y) throws Exception {
		Component host = TestWindows.frame().getComponent(0);
		MouseEvent event = new MouseEvent(host, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false);
		EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
	}

	/** How far the screen at a point stands out of the rows' ground 20 pixels left of it. */
	private static int railContrast(Point at) throws Exception {
		return distance(new Robot().getPixelColor(at.x, at.y), new Robot().getPixelColor(at.x - 20, at.y));
	}

	/**
	 * In the MAC_OS look, picked as an application picks it, with no row selected and the window's scroll bars always
	 * shown, the tree table opens and shows its rows, their text dark while the table has no focus; a clicked row shows
	 * a band.
	 */
	@Test
	void aTreeTableOpensAndShowsItsRowsInTheMacLook() throws Exception {
		VirtualTreeTable table = hundredRowTreeTable();
		PresetTheme mac = PresetTheme.fromText("mac-os", "mac-os.theme",
				"schema-version = 1\nid = \"look:mac-os\"\nmaterial = \"mac-os\"\n");
		Theme theme = ThemeChoice.contourLight.buildTheme(false, mac.getThemes(), 100, LookOptions.UNAVAILABLE);
		Window2 window = TestWindows.open(table, theme);
		try {
			window.getWindowContent().requestScrollBarsAlwaysShown(true).await(Duration.ofSeconds(30));
			assertTrue(VirtualViewsTest.shown(window, "Row 1").contains("Row 0"));
			// The darkest ink in the first rows is darker than disabledForeground.
			Rect body = TestWindows.onUi(window, table::viewportBounds);
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Color muted = new Color(theme.getTokens().get(ThemeTokens.disabledForeground).argb());
			int darkest = 255;
			for (int wait = 0; wait < 30 && darkest >= muted.getGreen() - 40; wait++) {
				Thread.sleep(100);
				BufferedImage rows = new Robot().createScreenCapture(new Rectangle(host.x + body.x(), host.y + body.y() + 30, 300, 90));
				darkest = 255;
				for (int x = 0; x < rows.getWidth(); x++) {
					for (int y = 0; y < rows.getHeight(); y++) {
						darkest = Math.min(darkest, new Color(rows.getRGB(x, y)).getGreen());
					}
				}
			}
			assertTrue(TestWindows.onUi(window, table::isWindowActive) && !TestWindows.onUi(window, table::isFocused),
					"the window is not active or the table has the focus");
			assertTrue(darkest < muted.getGreen() - 40, "the unfocused table's rows are drawn at " + darkest + ", as " + muted);
			// A click on a row selects it; beside its text, its band differs from the ground three rows below.
			Component frame = TestWindows.frame().getComponent(0);
			int rowHeight = TestWindows.onUi(window, table::rowHeight);
			int x = body.x() + 200;
			int y = body.y() + 30 + 3 * rowHeight + rowHeight / 2;
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				EventQueue.invokeAndWait(() -> frame.dispatchEvent(new MouseEvent(frame, id, System.currentTimeMillis(),
						id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1)));
			}
			Color band = null;
			Color ground = null;
			for (int wait = 0; wait < 30 && (band == null || distance(band, ground) <= 40); wait++) {
				Thread.sleep(100);
				band = new Robot().getPixelColor(host.x + x, host.y + y);
				ground = new Robot().getPixelColor(host.x + x, host.y + y + 3 * rowHeight);
			}
			assertTrue(distance(band, ground) > 40, "the selected row is drawn at " + band + ", as the ground " + ground);
		} finally {
			window.close();
		}
	}

	/**
	 * In the KDE, GNOME and MAC_OS looks the text of an expanded tree-table row, and of its child a level deeper, starts
	 * right of its disclosure arrow, also while a cell of the second column is selected.
	 */
	@Test
	void aTreeTablesRowTextStandsRightOfItsDisclosureArrow() throws Exception {
		for (String material : List.of("kde", "gnome", "mac-os")) {
			VirtualTreeTable table = VirtualTreeTable.builder(SemanticPath.parse("nodes.table").getId(), "Nodes", new ItemStore() {
				public long getTotalRows() { return 1; }
				public long getRootCount() { return 1; }
				public long getRootKey(long index) { return 1; }
				public long findRootKey(long key) { return key == 1 ? 0 : -1; }
				public ChildrenState getChildrenState(long key) { return ChildrenState.RESOLVED; }
				public long getChildCount(long key) { return key < 100 ? 1 : 0; }
				public long getChildKey(long parent, long index) { return parent * 10; }
				public long resolveChildKey(long parent, long key) { return key == parent * 10 ? 0 : -1; }
				public long size() { return 2; }
				public long getParentKey(long ordinal) { return ordinal; }
				public long getFirstChildKey(long key) { return key < 2 ? key : -1; }
				public int widthOf(long ordinal) { return 300; }
				public void setLabel(long column, TextSink sink) { sink.begin(); sink.appendSequence("Name"); }
				public void setLabelRange(long row, long column, TextSink sink) { sink.begin(); sink.appendSequence(column == 0 ? "node" + row : ""); }
			}).setHierarchyColumn(0).build();
			Window2 window = TestWindows.open(table, VirtualViewsTest.look(material));
			try {
				table.expand(1).await(Duration.ofSeconds(30));
				table.expand(10).await(Duration.ofSeconds(30));
				table.selectCell(100, 1).await(Duration.ofSeconds(30));
				assertTrue(VirtualViewsTest.shown(window, "node100").contains("node100"));
				// The arrows of node1 and node10, top down, and the x where each row's text starts.
				RenderSnapshot frame = TestWindows.onUi(window, () -> window.getWindowContent().getRenderSnapshot());
				List<StrokePolyline> arrows = frame.getCommands().stream().filter(StrokePolyline.class::isInstance)
						.map(StrokePolyline.class::cast).sorted(Comparator.comparingInt(arrow -> arrow.pointYAt(0))).toList();
				int[] textX = new int[3];
				for (TextLabel label : frame.getCommands().stream().filter(TextLabel.class::isInstance).map(TextLabel.class::cast).toList()) {
					char[] text = new char[label.textLength()];
					frame.readTextRange(label.textOffset(), text, 0, text.length);
					int row = List.of("node1", "node10", "node100").indexOf(new String(text));
					if (row >= 0) {
						textX[row] = label.x();
					}
				}
				for (int row = 0; row < 2; row++) {
					int arrowRight = 0;
					for (int point = 0; point < arrows.get(row).pointCount(); point++) {
						arrowRight = Math.max(arrowRight, arrows.get(row).pointXAt(point) / 10);
					}
					assertTrue(textX[row] > arrowRight && textX[row + 1] > textX[row], material + " row " + row + " text at " + textX[row]
							+ ", its arrow to " + arrowRight + ", the next row's text at " + textX[row + 1]);
				}
			} finally {
				window.close();
			}
		}
	}

	/** In the GNOME look's skins a table draws the line between its columns down past its rows, as the contour look does. */
	@Test
	void aGnomeTableDrawsTheLineBetweenItsColumns() throws Exception {
		VirtualTable table = VirtualTable.builder(SemanticPath.parse("lines.table").getId(), "People", new People()).build();
		Window2 window = TestWindows.open(table, ControlSkins.applySkin(Theme.builder("gnome", BuiltInThemes.defaultTheme()
				.getTokens().toBuilder().put(ThemeTokens.materialFamily, MaterialFamily.GNOME).build())).build());
		try {
			assertTrue(VirtualViewsTest.shown(window, "Linus").contains("Ada"));
			// Across an empty row below the people, from x 10 to 200: the first column ends at 120.
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			int lines = 0;
			for (int wait = 0; wait < 30 && lines == 0; wait++) {
				Thread.sleep(100);
				BufferedImage row = new Robot().createScreenCapture(new Rectangle(host.x + 10, host.y + 110, 190, 1));
				for (int x = 0; x < row.getWidth(); x++) {
					lines += distance(new Color(row.getRGB(x, 0)), new Color(row.getRGB(0, 0))) > 40 ? 1 : 0;
				}
			}
			assertTrue(lines > 0, "no line between the columns");
		} finally {
			window.close();
		}
	}

	/** Column dividers leave the selection alone, so a table that selects nothing may still show them. */
	@Test
	void aTableThatShowsColumnDividersAndSelectsNothingStillBuilds() {
		assertDoesNotThrow(() -> VirtualTable.builder(SemanticPath.parse("lines.table").getId(), "People", new People())
				.setColumnDividers(true).selectionDisabled().build());
	}

	/** A table whose source paints its name cells itself draws each name within its own cell. */
	@Test
	void aCellTheSourcePaintsDrawsItsTextWithinTheCell() throws Exception {
		class PaintedNames extends People implements CellPaintSource {
			@Override
			public boolean isCellPaintable(long rowIndex, long columnIndex) {
				return columnIndex == 0;
			}

			@Override
			public void paintCell(CellPaintContext context) {
				context.drawDefaultText();
			}
		}
		VirtualTable table = VirtualTable.builder(SemanticPath.parse("painted.table").getId(), "People", new PaintedNames())
				.build();
		Window2 window = TestWindows.open(table, BuiltInThemes.defaultTheme());
		try {
			assertTrue(VirtualViewsTest.shown(window, "Linus").contains("Ada"));
			// The first row's name cell: the 120-pixel first column, the row band below the header.
			Rect bounds = TestWindows.onUi(window, table::getBounds);
			int rowTop = bounds.y() + TestWindows.onUi(window, table::visibleHeaderHeight);
			int rowHeight = TestWindows.onUi(window, table::getRowHeight);
			RenderSnapshot frame = TestWindows.onUi(window, () -> window.getWindowContent().getRenderSnapshot());
			TextLabel ada = frame.getCommands().stream().filter(TextLabel.class::isInstance).map(TextLabel.class::cast)
					.filter(label -> {
						char[] text = new char[label.textLength()];
						frame.readTextRange(label.textOffset(), text, 0, text.length);
						return new String(text).equals("Ada");
					}).findFirst().orElseThrow(() -> new AssertionError("the source painted no Ada"));
			assertTrue(ada.x() >= bounds.x() && ada.x() < bounds.x() + 120 && ada.y() > rowTop && ada.y() <= rowTop + rowHeight,
					"Ada is drawn at " + ada.x() + ", " + ada.y() + ", outside its cell below " + rowTop);
		} finally {
			window.close();
		}
	}

	/** A click on a row selects it and, once released, leaves the row no longer drawn as pressed. */
	@Test
	void aClickedRowIsNoLongerDrawnPressedAfterTheRelease() throws Exception {
		VirtualTable table = VirtualTable.builder(SemanticPath.parse("pressed.table").getId(), "People", new People()).build();
		Window2 window = TestWindows.open(table, BuiltInThemes.defaultTheme());
		try {
			assertTrue(VirtualViewsTest.shown(window, "Linus").contains("Ada"));
			VirtualViewsTest.press(100, 40);
			assertTrue(TestWindows.onUi(window, () -> table.hasSelection() && table.getSelectedRow() == 0), "the click selected no first row");
			assertTrue(!TestWindows.onUi(window, () -> table.hasEntry(0)), "the released row is still drawn pressed");
		} finally {
			window.close();
		}
	}

	/**
	 * In the GNOME and MAC_OS looks a thousand-row table's row rail stands hidden at rest, shows with the pointer resting
	 * on the rows' right edge and fades once the pointer has left.
	 */
	@Test
	void aTablesOverlayRailShowsOnItsEdgeAndFadesAfterInTheGnomeAndMacLooks() throws Exception {
		for (String material : List.of("gnome", "mac-os")) {
			VirtualTable table = VirtualTable.builder(SemanticPath.parse("edge.table").getId(), "Rows", new ThousandRows()).build();
			Window2 window = TestWindows.open(table, VirtualViewsTest.look(material));
			try {
				assertTrue(VirtualViewsTest.shown(window, "Row 1").contains("Row 0"));
				// On the right edge just below the header, where the row rail's thumb stands at the top.
				Rect bounds = TestWindows.onUi(window, table::getBounds);
				int x = bounds.x() + bounds.width() - 4;
				int y = bounds.y() + TestWindows.onUi(window, table::visibleHeaderHeight) + 13;
				Point at = TestWindows.frame().getComponent(0).getLocationOnScreen();
				at.translate(x, y);
				Thread.sleep(500);
				assertTrue(railContrast(at) < 40, material + ": a rail shows at rest");
				move(x, y);
				for (int wait = 0; wait < 30 && railContrast(at) < 100; wait++) {
					Thread.sleep(100);
				}
				assertTrue(railContrast(at) >= 100, material + ": no rail shows with the pointer on the table's right edge");
				move(bounds.x() + bounds.width() / 2, bounds.y() + bounds.height() / 2);
				for (int wait = 0; wait < 40 && railContrast(at) >= 40; wait++) {
					Thread.sleep(100);
				}
				assertTrue(railContrast(at) < 40, material + ": the rail stays on screen after the pointer has left it");
			} finally {
				window.close();
			}
		}
	}

	/**
	 * A table of eight 150-pixel columns, wider than its window, draws its column rail's thumb along its bottom edge with
	 * the pointer resting there: in the contour look beside its rows, in the GNOME and MAC_OS looks as an overlay, and in
	 * the GNOME look's own skins.
	 */
	@Test
	void aWideTablesColumnRailShowsItsThumbAlongTheBottomEdge() throws Exception {
		List<Theme> themes = new ArrayList<>();
		for (String material : List.of("contour", "gnome", "mac-os")) {
			themes.add(VirtualViewsTest.look(material));
		}
		themes.add(ControlSkins.applySkin(Theme.builder("gnome", BuiltInThemes.defaultTheme()
				.getTokens().toBuilder().put(ThemeTokens.materialFamily, MaterialFamily.GNOME).build())).build());
		for (Theme theme : themes) {
			VirtualTable table = VirtualTable.builder(SemanticPath.parse("wide.table").getId(), "Columns", new People() {
				@Override
				public long size() {
					return 8;
				}

				@Override
				public int getLineIndex(long columnKey) {
					return 150;
				}

				@Override
				public void readInto(long columnIndex, TextSink sink) {
					sink.begin();
					sink.appendSequence("Column " + columnIndex);
				}

				@Override
				public void writeRange(long rowIndex, long columnIndex, TextSink sink) {
					sink.begin();
					sink.appendSequence("Cell " + rowIndex);
				}
			}).build();
			Window2 window = TestWindows.open(table, theme);
			try {
				assertTrue(VirtualViewsTest.shown(window, "Column 1").contains("Column 0"));
				// Six pixels above the bottom edge, in the middle of the column rail's thumb, and the rows' ground above it.
				Rect bounds = TestWindows.onUi(window, table::getBounds);
				Rect thumb = TestWindows.onUi(window, table::getColumnRailThumb);
				int x = thumb.x() + thumb.width() / 2;
				int y = bounds.y() + bounds.height() - 6;
				move(x, y);
				Point at = TestWindows.frame().getComponent(0).getLocationOnScreen();
				at.translate(x, y);
				int apart = 0;
				for (int wait = 0; wait < 30 && apart < 100; wait++) {
					Thread.sleep(100);
					apart = distance(new Robot().getPixelColor(at.x, at.y), new Robot().getPixelColor(at.x, at.y - 20));
				}
				assertTrue(thumb.width() > 0 && apart >= 100, theme.getName() + ": no column rail thumb at " + thumb);
			} finally {
				window.close();
			}
		}
	}
}
