package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionCard;
import ApplicationFramework.UserInterface.Toolkit.Controls.Badge;
import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeSeverity;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColourSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandName;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuRegion;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSpecification;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSection;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSlider;
import ApplicationFramework.UserInterface.Toolkit.Controls.IntegerRange;
import ApplicationFramework.UserInterface.Toolkit.Controls.IntegerStepper;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommand;
import ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupId;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioGroup;
import ApplicationFramework.UserInterface.Toolkit.Controls.Range;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollText;
import ApplicationFramework.UserInterface.Toolkit.Controls.SemanticEntry;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStripItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabView;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLimits;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleButton2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.LookOptions;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.PresetTheme;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeChoice;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ChildrenState;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemStore;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualRowBinder;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeTable;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.StrokePolyline;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextDocument;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Desktop.ChooserRequest;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DialogProvider;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PathSelectionMode;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import java.awt.Color;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;

class LooksTest {

	/** The Contour light theme with a theme file's material laid over it, as an application picks a look. */
	private static Theme themeOf(String material) {
		PresetTheme overlay = PresetTheme.fromText(material, material + ".theme",
				"schema-version = 1\nid = \"look:" + material + "\"\nmaterial = \"" + material + "\"\n");
		assertEquals(List.of(), overlay.getEntries());
		return ThemeChoice.contourLight.buildTheme(false, overlay.getThemes(), 100, LookOptions.UNAVAILABLE);
	}

	@Test
	void eachOfTheFiveLooksIsAppliedToAWindowAndTheNativeOnesPaintOtherwiseThanContour() throws Exception {
		Map<String, SkinStyle> looks = new LinkedHashMap<>();
		looks.put("contour", SkinStyle.contour);
		looks.put("windows", SkinStyle.winUi);
		looks.put("gnome", SkinStyle.adwaita);
		looks.put("kde", SkinStyle.breeze);
		looks.put("mac-os", SkinStyle.appKit);
		List<RenderCommand> contour = null;
		for (var look : looks.entrySet()) {
			Theme theme = themeOf(look.getKey());
			assertEquals(look.getValue(), SkinStyle.forTheme(theme.getTokens().get(ThemeTokens.materialFamily)));
			Button button = Button.builder(SemanticPath.parse("look.button").getId(), "Apply").setText("Apply")
					.setAction(activation -> { }).build();
			CheckBox check = CheckBox.builder(SemanticPath.parse("look.check").getId(), TextSource.of("Remember"), true).build();
			IntegerStepper stepper = IntegerStepper.builder(SemanticPath.parse("look.stepper").getId(), "Count", new IntegerRange(0, 10))
					.setInitialValue(5).setStep(1).build();
			HorizontalSlider slider = HorizontalSlider.builder(SemanticPath.parse("look.slider").getId(), "Volume",
					new Range(0, 100)).setInitialValue(60).setSmallChange(1).setLargeChange(10).build();
			Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("look.column").getId(), "Content",
					List.of(button, check, stepper, slider)), theme);
			try {
				TestWindows.onUi(window, () -> check.setEnabledAsync(false));
				Thread.sleep(300);
				RenderSnapshot frame = TestWindows.onUi(window, () -> window.getWindowContent().getRenderSnapshot());
				assertFalse(window.getWindowContent().isClosed(), look.getKey() + " closed its window");
				assertTrue(frame.getCommands().size() > 4, look.getKey() + " painted nothing");
				if (contour == null) {
					contour = frame.getCommands();
				} else {
					assertNotEquals(contour, frame.getCommands(), look.getKey() + " painted exactly as contour");
				}
				// The stepper's right end holds its arrows (the value sits at the left): some ink darker than the field.
				var field = TestWindows.onUi(window, stepper::getBounds);
				Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
				BufferedImage arrows = new Robot().createScreenCapture(new Rectangle(host.x + field.x() + field.width() - 72,
						host.y + field.y() + 1, 72, field.height() - 2));
				int darkest = 255;
				for (int x = 0; x < arrows.getWidth(); x++) {
					for (int y = 0; y < arrows.getHeight(); y++) {
						int rgb = arrows.getRGB(x, y);
						darkest = Math.min(darkest, ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3);
					}
				}
				assertTrue(darkest < 160, look.getKey() + " drew no stepper arrows");

				// The check box's tick is an open stroke; closing it back to its start draws a triangle.
				var box = TestWindows.onUi(window, check::getBounds);
				assertTrue(frame.getCommands().stream().noneMatch(command -> command instanceof StrokePolyline tick
						&& box.contains(tick.pointXAt(0) / 10, tick.pointYAt(0) / 10) && tick.pointCount() > 2
						&& tick.hasPointAt(tick.pointCount() - 1, tick.pointXAt(0), tick.pointYAt(0))),
						look.getKey() + " closed the check box's tick");

				// At 60 the slider's fill, in the accent, runs from the minimum to the knob, the groove on from it, and the
				// knob stands out of the groove: each differs from the ground above the slider.
				var track = TestWindows.onUi(window, slider::getBounds);
				Rectangle area = new Rectangle(host.x + track.x(), host.y + track.y(), track.width(), track.height());
				int ground = theme.getTokens().get(ThemeTokens.background).argb();
				BufferedImage shot = new Robot().createScreenCapture(area);
				// The screen shows the window once its ground is there.
				for (int wait = 0; wait < 50 && shot.getRGB(0, 0) != ground; wait++) {
					Thread.sleep(100);
					shot = new Robot().createScreenCapture(area);
				}
				int middle = track.height() / 2;
				int fill = shot.getRGB(track.width() * 3 / 10, middle);
				int groove = shot.getRGB(track.width() * 17 / 20, middle);
				int accent = theme.getTokens().get(ThemeTokens.accent).argb();
				assertTrue(distance(fill, groove) > 40 && distance(fill, ground) > 40, look.getKey() + " drew no fill");
				assertTrue(distance(fill, accent) < distance(groove, accent), look.getKey() + " put the fill after the knob");
				assertTrue(farthest(shot, track.width() * 17 / 20, 0, track.height(), ground) > 12, look.getKey() + " drew no groove");
				int knob = Math.max(farthest(shot, track.width() * 3 / 5, 0, middle - 4, ground),
						farthest(shot, track.width() * 3 / 5, middle + 5, track.height(), ground));
				assertTrue(knob > 12, look.getKey() + " drew no knob");

				// The disabled check box's label, in the disabled foreground, stands out of the ground.
				BufferedImage label = new Robot().createScreenCapture(new Rectangle(host.x + box.x(), host.y + box.y(), 120,
						box.height()));
				int ink = 0;
				for (int x = 0; x < label.getWidth(); x++) {
					ink = Math.max(ink, farthest(label, x, 0, label.getHeight(), ground));
				}
				assertTrue(ink > 150, look.getKey() + " drew the disabled check box's label in the ground");
			} finally {
				window.close();
			}
		}
	}

	@Test
	void theDefaultLooksTabStripMarksItsSelectedTabAtRestAndAfterRight() throws Exception {
		List<TabStripItem> tabs = new ArrayList<>();
		List<SemanticEntry> pages = new ArrayList<>();
		for (String name : List.of("one", "two", "three")) {
			tabs.add(TabStripItem.create(SemanticPath.parse("look.tab." + name).getId(), name, TextSource.of("Tab " + name)).build());
			pages.add(new SemanticEntry(tabs.getLast().getSemanticId(), SemanticPath.parse("look.page." + name).getId(),
					name, new TextLabel(SemanticPath.parse("look.label." + name).getId(), name, "Page " + name)));
		}
		TabStrip strip = TabStrip.builder(SemanticPath.parse("look.tabs").getId(), "Tabs", tabs, tabs.getFirst().getSemanticId())
				.build();
		Window2 window = TestWindows.open(TabView.builder(SemanticPath.parse("look.view").getId(), "Pages", strip, pages).build(),
				themeOf("contour"));
		try {
			Component host = TestWindows.frame().getComponent(0);
			assertTrue(marksOnly(window, tabs, 0), "no tab is drawn as the selected one at the start");
			tabs.getFirst().requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			key(host, KeyEvent.VK_RIGHT);
			assertTrue(marksOnly(window, tabs, 1), "the tab Right selected is not drawn as the selected one");
		} finally {
			window.close();
		}
	}

	@Test
	void theGnomeLookRingsAFocusedTextFieldInTheFocusColourNotTheErrorColour() throws Exception {
		Theme theme = themeOf("gnome");
		TextField field = TextField.builder(SemanticPath.parse("look.field").getId(), "Name", "Ada").build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("look.fields").getId(), "Content",
				List.of(field)), theme);
		try {
			field.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			var bounds = TestWindows.onUi(window, field::getBounds);
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			int ground = theme.getTokens().get(ThemeTokens.background).argb();
			// The ring is the ink farthest from the ground down the middle of the field.
			int ring = ground;
			for (int wait = 0; wait < 50 && distance(ring, ground) < 120; wait++) {
				Thread.sleep(100);
				BufferedImage column = new Robot().createScreenCapture(new Rectangle(host.x + bounds.x() + bounds.width() / 2,
						host.y + bounds.y(), 1, bounds.height()));
				for (int y = 0; y < column.getHeight(); y++) {
					ring = distance(column.getRGB(0, y), ground) > distance(ring, ground) ? column.getRGB(0, y) : ring;
				}
			}
			int error = theme.getTokens().get(ThemeTokens.validationError).argb();
			assertTrue(distance(ring, theme.getTokens().get(ThemeTokens.accent).argb()) < distance(ring, error),
					"the focused field is ringed in the error colour");
		} finally {
			window.close();
		}
	}

	@Test
	void inTheWindowsLookAnEmptySearchBoxOpensAndDrawsItsSearchIconAtItsLeadingEnd() throws Exception {
		TextField search = TextField.builder(SemanticPath.parse("look.search").getId(), "Search", "").markEditable()
				.setPlaceholder("Find").build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("look.fields").getId(), "Content",
				List.of(search)), themeOf("windows"));
		try {
			var bounds = TestWindows.onUi(window, search::getBounds);
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			// The square at the field's leading end, inside its frame, holds the icon: ink far from the field's fill.
			int ink = 0;
			for (int wait = 0; wait < 50 && ink < 300; wait++) {
				Thread.sleep(100);
				BufferedImage field = new Robot().createScreenCapture(new Rectangle(host.x + bounds.x(), host.y + bounds.y(),
						bounds.width(), bounds.height()));
				int fill = field.getRGB(field.getWidth() / 2, field.getHeight() / 2);
				for (int x = 3; x < field.getHeight(); x++) {
					ink = Math.max(ink, farthest(field, x, 3, field.getHeight() - 3, fill));
				}
			}
			assertTrue(ink >= 300, "the search box drew no icon at its leading end");
		} finally {
			window.close();
		}
	}

	@Test
	void inTheWindowsLookASearchBoxsClearButtonDrawsAPlainCrossWithNoBarJoiningItsLeftArms() throws Exception {
		TextField search = TextField.builder(SemanticPath.parse("look.search").getId(), "Search", "abc").markEditable().build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("look.fields").getId(), "Content",
				List.of(search)), themeOf("windows"));
		try {
			var bounds = TestWindows.onUi(window, search::getBounds);
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			// The square at the field's trailing end, inside its frame, holds the cross: its leftmost column of dark ink
			// holds the two left arms' ends, at its top and bottom, and the field's fill between them.
			int left = -1;
			BufferedImage end = null;
			int fill = 0;
			for (int wait = 0; wait < 50 && left < 0; wait++) {
				Thread.sleep(100);
				end = new Robot().createScreenCapture(new Rectangle(host.x + bounds.x() + bounds.width() - bounds.height(),
						host.y + bounds.y() + 3, bounds.height() - 3, bounds.height() - 6));
				fill = new Robot().getPixelColor(host.x + bounds.x() + bounds.width() / 2, host.y + bounds.y() + bounds.height() / 2)
						.getRGB();
				for (int x = 0; x < end.getWidth() && left < 0; x++) {
					left = farthest(end, x, 0, end.getHeight(), fill) >= 300 ? x : -1;
				}
			}
			assertTrue(left >= 0, "the search box drew no clear cross");
			int top = -1;
			int bottom = -1;
			for (int y = 0; y < end.getHeight(); y++) {
				if (distance(end.getRGB(left, y), fill) >= 300) {
					top = top < 0 ? y : top;
					bottom = y;
				}
			}
			assertTrue(distance(end.getRGB(left, (top + bottom) / 2), fill) < 150,
					"the clear cross joins its left arms with a bar from row " + top + " to " + bottom);
		} finally {
			window.close();
		}
	}

	@Test
	void aContextMenuInTheGnomeAndKdeLooksShowsItsLastCaptionInInkOnThePopupsLightGround() throws Exception {
		for (String look : List.of("gnome", "kde")) {
			Theme theme = themeOf(look);
			List<Command> commands = new ArrayList<>();
			List<MenuCommand> items = new ArrayList<>();
			for (String name : List.of("Open", "Save", "Close")) {
				commands.add(Command.of(new CommandName("look." + name), () -> { }));
				items.add(new MenuCommand(SemanticPath.parse("look.item" + name).getId(), name, TextSource.of(name + " the file"),
						commands.getLast()));
			}
			SemanticId region = SemanticPath.parse("look.region").getId();
			ContextMenuRegion files = ContextMenuRegion.newBuilder(region, "Files", new TextLabel(
					SemanticPath.parse("look.files").getId(), "Files", "Files"), new ContextMenuSpecification(
					PopupId.of(region, "menu"), items)).build();
			Window2 window = TestWindows.open(new DialogProvider(new ColumnLayout(SemanticPath.parse("look.column").getId(),
					"Content", List.of(files)), commands, ControlTree.empty()), theme);
			try {
				Component host = TestWindows.frame().getComponent(0);
				var label = TestWindows.onUi(window, files::getBounds);
				for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
					MouseEvent event = new MouseEvent(host, id, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
							label.x() + 8, label.y() + label.height() / 2, 1, id == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3);
					EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
				}
				// The popup's bottom third holds the last, unfocused item: its commonest colour is the ground, near the
				// light surface, and its caption's ink stands far from it.
				int surface = theme.getTokens().get(ThemeTokens.surface).argb();
				int ground = 0;
				int ink = 0;
				for (int wait = 0; wait < 50 && (distance(ground, surface) > 30 || ink < 150); wait++) {
					Thread.sleep(100);
					var surfaces = TestWindows.onUi(window, () -> window.getWindowContent().getRenderSnapshot().getSurfaces());
					if (surfaces.size() < 2) {
						continue;
					}
					Rect popup = surfaces.get(1).bounds();
					Point origin = host.getLocationOnScreen();
					BufferedImage last = new Robot().createScreenCapture(new Rectangle(origin.x + popup.x() + 2,
							origin.y + popup.y() + popup.height() * 2 / 3, popup.width() - 4, popup.height() / 3 - 2));
					Map<Integer, Integer> counts = new HashMap<>();
					for (int x = 0; x < last.getWidth(); x++) {
						for (int y = 0; y < last.getHeight(); y++) {
							counts.merge(last.getRGB(x, y), 1, Integer::sum);
						}
					}
					ground = counts.entrySet().stream().max(Map.Entry.comparingByValue()).orElseThrow().getKey();
					ink = 0;
					for (int x = 0; x < last.getWidth(); x++) {
						ink = Math.max(ink, farthest(last, x, 0, last.getHeight(), ground));
					}
				}
				assertTrue(distance(ground, surface) <= 30, look + " grounds its context menu in " + Integer.toHexString(ground));
				assertTrue(ink >= 150, look + " drew the context menu's last caption in its ground");
			} finally {
				window.close();
			}
		}
	}

	@Test
	void aClickedItemOfAGnomeListShowsItsTextApartFromItsBand() throws Exception {
		VirtualList list = VirtualList.builder(SemanticPath.parse("look.list").getId(), "Items", new ItemSource() {
			public long itemCount() { return 20; }
			public long keyAt(long index) { return 100 + index; }
			public long indexOfKey(long key) { return key >= 100 && key < 120 ? key - 100 : -1; }
			public void writeText(long index, TextSink sink) {
				sink.begin();
				sink.appendSequence("Item " + index);
			}
		}).build();
		Window2 window = TestWindows.open(list, themeOf("gnome"));
		try {
			Component host = TestWindows.frame().getComponent(0);
			var bounds = TestWindows.onUi(window, list::getBounds);
			int y = bounds.y() + 10;
			click(host, bounds.x() + 30, y);
			assertEquals(100L, TestWindows.onUi(window, list::getSelectedKey));
			// The clicked first row: its text at the left, its band on past it.
			int ink = 0;
			for (int wait = 0; wait < 30 && ink <= 200; wait++) {
				Thread.sleep(100);
				Point origin = host.getLocationOnScreen();
				BufferedImage row = new Robot().createScreenCapture(new Rectangle(origin.x + bounds.x() + 4, origin.y + y - 4, 150, 8));
				int band = row.getRGB(row.getWidth() - 1, 0);
				ink = 0;
				for (int x = 0; x < row.getWidth(); x++) {
					ink = Math.max(ink, farthest(row, x, 0, row.getHeight(), band));
				}
			}
			assertTrue(ink > 200, "the selected item's text stands " + ink + " apart from its band");
		} finally {
			window.close();
		}
	}

	/** A mac-os tree's rail, which has no step regions, shows its thumb on an unfilled track and no step arrows. */
	@Test
	void inTheMacOsLookATreesRailShowsItsThumbOnAnUnfilledTrackAndNoStepArrows() throws Exception {
		VirtualTreeControl tree = VirtualTreeControl.builder(SemanticPath.parse("look.tree").getId(), "Nodes", new VirtualRowBinder() {
			public long getTotalRows() { return 1; }
			public long getRootCount() { return 100; }
			public long getRootKey(long index) { return index; }
			public long findRootKey(long key) { return key >= 0 && key < 100 ? key : -1; }
			public ChildrenState getChildrenState(long key) { return ChildrenState.RESOLVED; }
			public long getChildCount(long key) { return 0; }
			public long getChildKey(long parent, long index) { return -1; }
			public long resolveChildKey(long parent, long key) { return -1; }
			public void bindRow(long key, TextSink sink) {
				sink.begin();
				sink.appendSequence("node" + key);
			}
		}).build();
		Window2 window = TestWindows.open(tree, themeOf("mac-os"));
		try {
			Thread.sleep(300);
			var bounds = TestWindows.onUi(window, tree::getBounds);
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			// The rail runs down the tree's right edge; column 0 is the rows' ground left of it.
			BufferedImage rail = new Robot().createScreenCapture(new Rectangle(host.x + bounds.x() + bounds.width() - 14,
					host.y + bounds.y(), 14, bounds.height()));
			int ground = rail.getRGB(0, rail.getHeight() / 2);
			List<Integer> inked = IntStream.range(0, rail.getHeight()).filter(y -> IntStream.range(0, rail.getWidth())
					.anyMatch(x -> distance(rail.getRGB(x, y), ground) > 150)).boxed().toList();
			assertFalse(inked.isEmpty(), "no thumb on the rail");
			assertTrue(inked.size() < rail.getHeight() / 2 && inked.getLast() < rail.getHeight() - 12,
					"the rail is inked on " + inked.size() + " of " + rail.getHeight() + " rows, the last at " + inked.getLast());
		} finally {
			window.close();
		}
	}

	/** A kde list's rail at rest draws its thumb in the rest colours of the theme's scroll rail face, not its disabled ones. */
	@Test
	void inTheKdeLookAListsRailAtRestDrawsItsThumbInTheRestColourNotTheDisabledOne() throws Exception {
		PresetTheme overlay = PresetTheme.fromText("kde", "kde.theme", "schema-version = 1\nid = \"look:kde\"\nmaterial = \"kde\"\n"
				+ "tokens.scroll-rail-face-appearance.rest.thumb = \"#FFCC0000\"\n"
				+ "tokens.scroll-rail-face-appearance.disabled.thumb = \"#FF0000CC\"\n");
		VirtualList list = VirtualList.builder(SemanticPath.parse("look.list").getId(), "Items", new ItemSource() {
			public long itemCount() { return 200; }
			public long keyAt(long index) { return index; }
			public long indexOfKey(long key) { return key >= 0 && key < 200 ? key : -1; }
			public void writeText(long index, TextSink sink) {
				sink.begin();
				sink.appendSequence("Item " + index);
			}
		}).build();
		Window2 window = TestWindows.open(list, ThemeChoice.contourLight.buildTheme(false, overlay.getThemes(), 100,
				LookOptions.UNAVAILABLE));
		try {
			var bounds = TestWindows.onUi(window, list::getBounds);
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			// The rail runs down the list's right edge: the ink there nearest the rest colour.
			int nearest = 765;
			for (int wait = 0; wait < 50 && nearest > 60; wait++) {
				Thread.sleep(100);
				int[] rail = pixels(new Rectangle(host.x + bounds.x() + bounds.width() - 14, host.y + bounds.y(), 14, bounds.height()));
				nearest = Arrays.stream(rail).map(rgb -> distance(rgb, 0xCC0000)).min().getAsInt();
			}
			assertTrue(nearest <= 60, "the thumb of a rail at rest is drawn in no rest colour");
		} finally {
			window.close();
		}
	}

	/** A kde tree table's thumb under the pointer is drawn in the hover colour of the theme's scroll rail face. */
	@Test
	void inTheKdeLookATreeTablesHoveredThumbIsDrawnInTheHoverColourNotThePressedOne() throws Exception {
		PresetTheme overlay = PresetTheme.fromText("kde", "kde.theme", "schema-version = 1\nid = \"look:kde\"\nmaterial = \"kde\"\n"
				+ "tokens.scroll-rail-face-appearance.rest.thumb = \"#FFCC0000\"\n"
				+ "tokens.scroll-rail-face-appearance.hover.thumb = \"#FF00CC00\"\n"
				+ "tokens.scroll-rail-face-appearance.pressed.thumb = \"#FF0000CC\"\n");
		VirtualTreeTable table = treeTableOf200Rows();
		Window2 window = TestWindows.open(table, ThemeChoice.contourLight.buildTheme(false, overlay.getThemes(), 100,
				LookOptions.UNAVAILABLE));
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect bounds = TestWindows.onUi(window, table::getBounds);
			Rectangle strip = new Rectangle(host.getLocationOnScreen().x + bounds.x() + bounds.width() - 14,
					host.getLocationOnScreen().y + bounds.y(), 14, bounds.height());
			// A row is clicked first, so the table holds the focus.
			click(host, bounds.x() + 100, bounds.y() + 60);
			// The thumb is the rail's ink in the rest colour; the pointer goes to its middle.
			int[] thumb = {};
			for (int wait = 0; wait < 50 && thumb.length == 0; wait++) {
				Thread.sleep(100);
				int[] rail = pixels(strip);
				thumb = IntStream.range(0, rail.length).filter(i -> distance(rail[i], 0xCC0000) <= 60).toArray();
			}
			assertTrue(thumb.length > 0, "the rail shows no thumb at rest");
			int at = thumb[thumb.length / 2];
			MouseEvent move = new MouseEvent(host, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
					bounds.x() + bounds.width() - 14 + at % 14, bounds.y() + at / 14, 0, false);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(move));
			int nearest = 765;
			for (int wait = 0; wait < 50 && nearest > 60; wait++) {
				Thread.sleep(100);
				nearest = IntStream.of(pixels(strip)).map(rgb -> distance(rgb, 0x00CC00)).min().getAsInt();
			}
			assertTrue(nearest <= 60, "the hovered thumb is drawn in no hover colour");
		} finally {
			window.close();
		}
	}

	/** With scroll bars always shown, a gnome tree table draws its rail in the column it keeps for it at its right edge. */
	@Test
	void inTheGnomeLookATreeTablesAlwaysShownRailIsDrawnInTheColumnKeptForIt() throws Exception {
		VirtualTreeTable table = treeTableOf200Rows();
		Window2 window = TestWindows.open(table, themeOf("gnome"));
		try {
			TestWindows.onUi(window, () -> window.getWindowContent().requestScrollBarsAlwaysShown(true));
			Rect bounds = TestWindows.onUi(window, table::getBounds);
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			// The kept column is the table's last pixels inside its border; the rows end left of it.
			Rectangle kept = new Rectangle(host.x + bounds.x() + bounds.width() - 12, host.y + bounds.y(), 8, bounds.height());
			int farthest = 0;
			for (int wait = 0; wait < 50 && farthest <= 150; wait++) {
				Thread.sleep(100);
				int[] strip = pixels(kept);
				farthest = IntStream.of(strip).map(rgb -> distance(rgb, strip[0])).max().getAsInt();
			}
			assertTrue(farthest > 150, "the column kept for the rail shows no rail");
		} finally {
			window.close();
		}
	}

	@Test
	void aButtonWhoseCommandIsDisabledIsFilledInTheDisabledSurfaceInTheGnomeKdeAndMacOsLooks() throws Exception {
		for (String look : List.of("gnome", "kde", "mac-os")) {
			Theme theme = themeOf(look);
			Command on = Command.of(new CommandName("look.on"), () -> { });
			Command off = Command.of(new CommandName("look.off"), () -> { });
			List<Button> buttons = List.of(Button.builder(SemanticPath.parse("look.on").getId(), "On").setText("On")
					.setCommand(on).build(), Button.builder(SemanticPath.parse("look.off").getId(), "Off").setText("Off")
					.setCommand(off).build());
			Window2 window = TestWindows.open(new DialogProvider(new ColumnLayout(SemanticPath.parse("look.column").getId(),
					"Content", buttons), List.of(on, off), ControlTree.empty()), theme);
			try {
				TestWindows.onUi(window, () -> off.setEnabled(false));
				Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
				int dim = theme.getTokens().get(ThemeTokens.disabledSurface).argb();
				// Each face's right end, past its caption: the disabled one's fill lies nearer the disabled surface.
				int[] fills = new int[2];
				for (int wait = 0; wait < 50 && distance(fills[1], dim) >= distance(fills[0], dim); wait++) {
					Thread.sleep(100);
					for (int i = 0; i < 2; i++) {
						var face = TestWindows.onUi(window, buttons.get(i)::getBounds);
						fills[i] = new Robot().getPixelColor(host.x + face.x() + face.width() - 8, host.y + face.y()
								+ face.height() / 2).getRGB();
					}
				}
				assertTrue(distance(fills[1], dim) < distance(fills[0], dim), look + " drew the disabled button as the enabled one");
			} finally {
				window.close();
			}
		}
	}

	@Test
	void aCheckedDisabledToggleInTheContourLookIsFadedOverItsWholeFaceNotShrunken() throws Exception {
		List<ToggleButton2> toggles = new ArrayList<>();
		for (boolean checked : new boolean[] {false, true}) {
			toggles.add(ToggleButton2.builder(SemanticPath.parse("look.toggle" + checked).getId(), "Toggle")
					.setTextSequence("Wrap").setChecked(checked).build());
		}
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("look.toggles").getId(), "Content",
				List.copyOf(toggles)), themeOf("contour"));
		try {
			for (ToggleButton2 toggle : toggles) {
				TestWindows.onUi(window, () -> toggle.setEnabledAsync(false));
			}
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			// Near each face's left end: the checked one's faded accent reaches there, apart from the unchecked one's grey.
			int[] ends = new int[2];
			for (int wait = 0; wait < 50 && distance(ends[0], ends[1]) <= 30; wait++) {
				Thread.sleep(100);
				for (int i = 0; i < 2; i++) {
					var face = TestWindows.onUi(window, toggles.get(i)::getBounds);
					ends[i] = new Robot().getPixelColor(host.x + face.x() + 4, host.y + face.y() + face.height() / 2).getRGB();
				}
			}
			assertTrue(distance(ends[0], ends[1]) > 30, "the checked disabled toggle's face does not reach its left end");
		} finally {
			window.close();
		}
	}

	@Test
	void aPlainTextViewerInTheKdeAndGnomeLooksAndAPlainTextEditorInTheGnomeLookDrawTheirSelectionInTheFieldFacesSelectionColours()
			throws Exception {
		Supplier<BaseControl> viewer = () -> ScrollText.builder(SemanticPath.parse("look.viewer").getId(), "Viewer",
				TextSource.of("The first line of the viewer\nThe second line")).build();
		Supplier<BaseControl> editor = () -> PlainTextEditor.builder(SemanticPath.parse("look.editor").getId(), "Editor",
				new TextDocument("The first line of the editor\nThe second line"), new TextLimits(1000, 8, 4096)).build();
		for (var sample : List.of(Map.entry("kde", viewer), Map.entry("gnome", viewer), Map.entry("gnome", editor))) {
			Theme theme = themeOf(sample.getKey());
			BaseControl control = sample.getValue().get();
			String look = sample.getKey() + " " + control.getClass().getSimpleName();
			Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("look.column").getId(), "Content", List.of(control)),
					theme);
			try {
				Component host = TestWindows.frame().getComponent(0);
				control.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
				for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED}) {
					KeyEvent selectAll = new KeyEvent(host, id, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_A,
							KeyEvent.CHAR_UNDEFINED);
					EventQueue.invokeAndWait(() -> host.dispatchEvent(selectAll));
				}
				var colours = theme.getTokens().get(ThemeTokens.fieldFaceAppearance).getFocused();
				var bounds = TestWindows.onUi(window, control::getBounds);
				// The first line's left part: its commonest colour is the band, its farthest from that the selected text.
				int band = 0;
				int ink = 0;
				for (int wait = 0; wait < 50 && distance(band, colours.selection().argb()) > 30; wait++) {
					Thread.sleep(100);
					Point origin = host.getLocationOnScreen();
					int[] line = pixels(new Rectangle(origin.x + bounds.x() + 4, origin.y + bounds.y() + 3, 100, 10));
					Map<Integer, Integer> counts = new HashMap<>();
					Arrays.stream(line).forEach(rgb -> counts.merge(rgb, 1, Integer::sum));
					int commonest = counts.entrySet().stream().max(Map.Entry.comparingByValue()).orElseThrow().getKey();
					band = commonest;
					ink = Arrays.stream(line).boxed().max((a, b) -> distance(a, commonest) - distance(b, commonest)).orElseThrow();
				}
				assertTrue(distance(band, colours.selection().argb()) <= 30, look + ": the selection band is " + Integer.toHexString(band));
				assertTrue(distance(ink, colours.selectionInk().argb()) <= 30, look + ": the selected text is " + Integer.toHexString(ink));
			} finally {
				window.close();
			}
		}
	}

	/** Whether, within five seconds, the screen's bottom row of the strip under tab {@code marked} alone differs from under the others. */
	private static boolean marksOnly(Window2 window, List<TabStripItem> tabs, int marked) throws Exception {
		Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
		for (int wait = 0; wait < 50; wait++) {
			int[] under = new int[tabs.size()];
			for (int i = 0; i < under.length; i++) {
				var tab = TestWindows.onUi(window, tabs.get(i)::getBounds);
				under[i] = new Robot().getPixelColor(host.x + tab.x() + tab.width() / 2, host.y + tab.y() + tab.height() - 1).getRGB();
			}
			boolean only = true;
			for (int i = 0; i < under.length; i++) {
				only &= i == marked || distance(under[i], under[marked]) > 30;
			}
			if (only) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** A one-column tree table of 200 rows, node0 to node199, none with children. */
	private static VirtualTreeTable treeTableOf200Rows() {
		return VirtualTreeTable.builder(SemanticPath.parse("look.table").getId(), "Nodes", new ItemStore() {
			public long getTotalRows() { return 1; }
			public long getRootCount() { return 200; }
			public long getRootKey(long index) { return index; }
			public long findRootKey(long key) { return key >= 0 && key < 200 ? key : -1; }
			public ChildrenState getChildrenState(long key) { return ChildrenState.RESOLVED; }
			public long getChildCount(long key) { return 0; }
			public long getChildKey(long parent, long index) { return -1; }
			public long resolveChildKey(long parent, long key) { return -1; }
			public long size() { return 1; }
			public long getParentKey(long column) { return column; }
			public long getFirstChildKey(long key) { return key == 0 ? 0 : -1; }
			public int widthOf(long column) { return 200; }
			public void setLabel(long column, TextSink sink) { sink.begin(); sink.appendSequence("Name"); }
			public void setLabelRange(long row, long column, TextSink sink) { sink.begin(); sink.appendSequence("node" + row); }
		}).setHierarchyColumn(0).build();
	}

	/** How far apart two colours are: the sum of their channels' differences. */
	private static int distance(int first, int second) {
		return Math.abs((first >> 16 & 255) - (second >> 16 & 255)) + Math.abs((first >> 8 & 255) - (second >> 8 & 255))
				+ Math.abs((first & 255) - (second & 255));
	}

	/** The largest distance from {@code ground} in column {@code x} of the image, between rows {@code from} and {@code to}. */
	private static int farthest(BufferedImage image, int x, int from, int to, int ground) {
		int farthest = 0;
		for (int y = from; y < to; y++) {
			farthest = Math.max(farthest, distance(image.getRGB(x, y), ground));
		}
		return farthest;
	}

	@Test
	void inTheContourLookOnlyTheSelectedRadioButtonOfAGroupShowsItsDotInTheAccent() throws Exception {
		List<RadioButton> radios = List.of(new RadioButton(SemanticPath.parse("look.small").getId(), "Small", "Small"),
				new RadioButton(SemanticPath.parse("look.large").getId(), "Large", "Large"));
		Theme theme = themeOf("contour");
		Window2 window = TestWindows.open(new RadioGroup(SemanticPath.parse("look.size").getId(), "Size", radios,
				radios.getFirst().getSemanticId()), theme);
		try {
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			int accent = theme.getTokens().get(ThemeTokens.accent).argb();
			// The nearest ink to the accent at each button's left end, where its indicator sits.
			int[] nearest = new int[2];
			for (int wait = 0; wait < 50 && (nearest[0] > 60 || nearest[1] <= 60); wait++) {
				Thread.sleep(100);
				for (int i = 0; i < 2; i++) {
					var bounds = TestWindows.onUi(window, radios.get(i)::getBounds);
					BufferedImage indicator = new Robot().createScreenCapture(new Rectangle(host.x + bounds.x(), host.y + bounds.y(),
							bounds.height(), bounds.height()));
					nearest[i] = 765;
					for (int x = 0; x < indicator.getWidth(); x++) {
						for (int y = 0; y < indicator.getHeight(); y++) {
							nearest[i] = Math.min(nearest[i], distance(indicator.getRGB(x, y), accent));
						}
					}
				}
			}
			assertTrue(nearest[0] <= 60, "the selected radio button shows no dot");
			assertTrue(nearest[1] > 60, "the unselected radio button shows a dot");
		} finally {
			window.close();
		}
	}

	@Test
	void theGnomeLookRingsAFocusedButtonInTheFocusRingColour() throws Exception {
		Theme theme = themeOf("gnome");
		Command first = Command.of(new CommandName("look.first"), () -> { });
		Command second = Command.of(new CommandName("look.second"), () -> { });
		List<Button> buttons = List.of(Button.builder(SemanticPath.parse("look.first").getId(), "First").setText("First")
				.setCommand(first).build(), Button.builder(SemanticPath.parse("look.second").getId(), "Second")
				.setText("Second").setCommand(second).build());
		Window2 window = TestWindows.open(new DialogProvider(new ColumnLayout(SemanticPath.parse("look.buttons").getId(),
				"Content", buttons), List.of(first, second), ControlTree.empty()), theme);
		try {
			buttons.getFirst().requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			int ring = theme.getTokens().get(ThemeTokens.focusRingAppearance).primary().argb();
			// The ink nearest the ring colour down the middle of each button, where no caption lies.
			int[] nearest = {765, 765};
			for (int wait = 0; wait < 50 && nearest[0] >= nearest[1]; wait++) {
				Thread.sleep(100);
				for (int i = 0; i < 2; i++) {
					var bounds = TestWindows.onUi(window, buttons.get(i)::getBounds);
					BufferedImage column = new Robot().createScreenCapture(new Rectangle(host.x + bounds.x() + bounds.width() / 2,
							host.y + bounds.y(), 1, bounds.height()));
					nearest[i] = 765;
					for (int y = 0; y < column.getHeight(); y++) {
						nearest[i] = Math.min(nearest[i], distance(column.getRGB(0, y), ring));
					}
				}
			}
			assertTrue(nearest[0] < nearest[1], "the focused button shows no focus ring");
		} finally {
			window.close();
		}
	}

	@Test
	void inTheKdeAndWindowsLooksAGroupBoxDrawsItsTitleWhollyAboveItsContent() throws Exception {
		for (String material : new String[] { "kde", "windows" }) {
			Button content = Button.builder(SemanticPath.parse("look.apply").getId(), "Apply").setText("Apply")
					.setAction(activation -> { }).build();
			GroupBox box = GroupBox.builderWithId(SemanticPath.parse("look.group").getId(), content).withTitleText("Group").build();
			Window2 window = TestWindows.open(box, themeOf(material));
			try {
				Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
				// The lowest row of dark ink in the gap between the box's edges and its content; -1 while there
				// is none.
				int lowest = -1;
				int above = 0;
				for (int wait = 0; wait < 50 && lowest < 0; wait++) {
					Thread.sleep(100);
					var frame = TestWindows.onUi(window, box::getBounds);
					var inner = TestWindows.onUi(window, content::getBounds);
					above = inner.y() - frame.y() - 3;
					BufferedImage gap = new Robot().createScreenCapture(new Rectangle(host.x + frame.x() + 4,
							host.y + frame.y() + 3, frame.width() - 8, above));
					for (int y = 0; y < gap.getHeight(); y++) {
						for (int x = 0; x < gap.getWidth(); x++) {
							int rgb = gap.getRGB(x, y);
							if (((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3 < 100) {
								lowest = y;
							}
						}
					}
				}
				assertTrue(lowest >= 0, material + ": the group box drew no title above its content");
				assertTrue(lowest < above - 2, material + ": the title's ink reaches row " + lowest + " of the " + above
						+ " above the content, so the content covers its lower part");
			} finally {
				window.close();
			}
		}
	}

	@Test
	void inEveryLookAnActionCardDrawsItsHintAndDescriptionInsideItsFrame() throws Exception {
		for (String look : List.of("default", "contour", "windows", "mac-os", "gnome", "kde")) {
			Theme theme = look.equals("default") ? BuiltInThemes.defaultTheme() : themeOf(look);
			ActionCard card = ActionCard.createBuilder(SemanticPath.parse("look.card").getId(), "Steps")
					.withValue("Walk ten thousand steps").withHint("of 100").withDescription("Done today").build();
			Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("look.column").getId(), "Content",
					List.of(card)), theme);
			try {
				Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
				Rect box = TestWindows.onUi(window, card::getBounds);
				// Where the look draws the card's face inset from its bounds, that face is the frame.
				var tokens = theme.getTokens();
				Rect frame = ControlBackgroundPainter.isDense(tokens) ? ControlBackgroundPainter.insetForPadding(tokens, box) : box;
				// The topmost, bottommost and leftmost rows and column of dark ink over the card; -1 while there is none.
				int top = -1;
				int bottom = -1;
				int left = -1;
				for (int wait = 0; wait < 50 && top < 0; wait++) {
					Thread.sleep(100);
					BufferedImage shot = new Robot().createScreenCapture(new Rectangle(host.x + box.x(), host.y + box.y(),
							box.width(), box.height()));
					for (int y = 0; y < shot.getHeight(); y++) {
						for (int x = 0; x < shot.getWidth(); x++) {
							int rgb = shot.getRGB(x, y);
							if (((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3 < 160) {
								top = top < 0 ? box.y() + y : top;
								bottom = box.y() + y;
								left = left < 0 ? box.x() + x : Math.min(left, box.x() + x);
							}
						}
					}
				}
				assertTrue(top >= 0, look + ": the card drew no text");
				assertTrue(top >= frame.y() && bottom < frame.bottom() && left >= frame.x(), look + ": the card's text spans rows "
						+ top + " to " + bottom + " from column " + left + ", out of its frame " + frame);
			} finally {
				window.close();
			}
		}
	}

	@Test
	void inTheDefaultLookThePlaceOfAPathChooserUnderThePointerIsFilledNotOnlyRinged() throws Exception {
		Theme theme = BuiltInThemes.defaultTheme();
		Window2 window = TestWindows.open(new TextLabel(SemanticPath.parse("look.owner").getId(), "Owner", "Owner"), theme);
		try {
			Robot robot = new Robot();
			robot.mouseMove(0, 0);
			window.selectPath(new ChooserRequest(PathSelectionMode.file, "Chooser look", Optional.empty(), Optional.empty(),
					List.of(), Optional.empty()));
			int ground = theme.getTokens().get(ThemeTokens.background).argb();
			Component host = null;
			BufferedImage shot = null;
			// The chooser's window once it shows its ground.
			for (int wait = 0; wait < 50 && (shot == null || shot.getRGB(0, 0) != ground); wait++) {
				Thread.sleep(100);
				host = Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof Dialog d
						&& "Chooser look".equals(d.getTitle())).map(w -> ((Dialog) w).getComponent(0)).findFirst().orElse(null);
				shot = host == null ? null : robot.createScreenCapture(new Rectangle(host.getLocationOnScreen(), host.getSize()));
			}
			// The listing's header is the first ink down the window's middle; the places stand left of it, the first one
			// level with it.
			BufferedImage rest = shot;
			int middle = rest.getWidth() / 2;
			int top = IntStream.range(0, rest.getHeight()).filter(y -> distance(rest.getRGB(middle, y), ground) > 20).findFirst()
					.orElseThrow();
			int left = middle;
			while (left > 0 && distance(rest.getRGB(left - 1, top + 1), ground) > 20) {
				left--;
			}
			Point origin = host.getLocationOnScreen();
			Rectangle place = new Rectangle(origin.x, origin.y + top, left, theme.getTokens().get(ThemeTokens.rowHeight));
			int[] before = pixels(place);
			robot.mouseMove(place.x + place.width / 2, place.y + place.height / 2);
			int half = place.width * place.height / 2;
			int changed = changes(place, before, half);
			assertTrue(changed >= half, "the place under the pointer changed " + changed + " of its " + 2 * half + " pixels");
		} finally {
			window.close();
		}
	}

	@Test
	void inTheDefaultLookACriticalTextBadgeIsFilledInTheCriticalColourNotTheAccent() throws Exception {
		Theme theme = BuiltInThemes.defaultTheme();
		Badge badge = Badge.builder(SemanticPath.parse("look.badge").getId(), "Status").setText("Failed")
				.setSeverity(BadgeSeverity.CRITICAL).build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("look.column").getId(), "Content",
				List.of(badge)), theme);
		try {
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Rect box = TestWindows.onUi(window, badge::getBounds);
			int ground = theme.getTokens().get(ThemeTokens.background).argb();
			int critical = theme.getTokens().get(ThemeTokens.critical).argb();
			int accent = theme.getTokens().get(ThemeTokens.accent).argb();
			// The pill sits at the badge's right end; its fill there, once the window shows it.
			int fill = ground;
			for (int wait = 0; wait < 50 && distance(fill, ground) < 40; wait++) {
				Thread.sleep(100);
				fill = new Robot().getPixelColor(host.x + box.x() + box.width() - 3, host.y + box.y() + box.height() / 2).getRGB();
			}
			assertTrue(distance(fill, critical) < distance(fill, accent), String.format("the critical badge is filled in %06x", fill
					& 0xFFFFFF));
		} finally {
			window.close();
		}
	}

	@Test
	void aFoldableSectionMadeWithItsTitleAndNoteShowsThemAsOneBuiltWithThemDoes() throws Exception {
		TextLabel first = new TextLabel(SemanticPath.parse("look.first").getId(), "Body", "Body");
		TextLabel second = new TextLabel(SemanticPath.parse("look.second").getId(), "Body", "Body");
		FoldableSection made = new FoldableSection(SemanticPath.parse("look.made").getId(), "Details", "3 items", first);
		FoldableSection built = FoldableSection.builder(SemanticPath.parse("look.built").getId(), "Details", second)
				.setTitle("Details").setSubtitle("3 items").build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("look.column").getId(), "Content",
				List.of(made, built)), themeOf("contour"));
		try {
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Rect top = TestWindows.onUi(window, made::getBounds);
			Rect bottom = TestWindows.onUi(window, built::getBounds);
			int header = TestWindows.onUi(window, first::getBounds).y() - top.y();
			int[] madeHeader = pixels(new Rectangle(host.x + top.x(), host.y + top.y(), top.width(), header));
			int[] builtHeader = pixels(new Rectangle(host.x + bottom.x(), host.y + bottom.y(), bottom.width(), header));
			for (int wait = 0; wait < 50 && (Arrays.stream(builtHeader).distinct().count() < 3
					|| !Arrays.equals(madeHeader, builtHeader)); wait++) {
				Thread.sleep(100);
				madeHeader = pixels(new Rectangle(host.x + top.x(), host.y + top.y(), top.width(), header));
				builtHeader = pixels(new Rectangle(host.x + bottom.x(), host.y + bottom.y(), bottom.width(), header));
			}
			assertTrue(Arrays.stream(builtHeader).distinct().count() >= 3, "the header shows nothing");
			assertTrue(Arrays.equals(madeHeader, builtHeader), "the made section's header differs from the built one's");
		} finally {
			window.close();
		}
	}

	@Test
	void aFocusedFoldableSectionInTheHighContrastDarkThemeKeepsItsHeaderOnTheGroundSoItsTitleShows() throws Exception {
		Theme theme = BuiltInThemes.highContrastDark();
		TextLabel body = new TextLabel(SemanticPath.parse("look.body").getId(), "Body", "Body");
		FoldableSection section = new FoldableSection(SemanticPath.parse("look.section").getId(), "Details", "3 items", body);
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("look.column").getId(), "Content",
				List.of(section)), theme);
		try {
			Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
			Rect top = TestWindows.onUi(window, section::getBounds);
			Rectangle header = new Rectangle(host.x + top.x(), host.y + top.y(), top.width(),
					TestWindows.onUi(window, body::getBounds).y() - top.y());
			Thread.sleep(500);
			int[] before = pixels(header);
			section.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			assertTrue(changes(header, before, 50) >= 50, "focusing the section changed nothing in its header");
			int ground = theme.getTokens().get(ThemeTokens.background).argb();
			long onGround = Arrays.stream(pixels(header)).filter(rgb -> distance(rgb, ground) < 60).count();
			assertTrue(onGround * 2 > header.width * header.height, "the focused header is filled over, hiding its title: "
					+ onGround + " of " + header.width * header.height + " pixels on the ground");
		} finally {
			window.close();
		}
	}

	@Test
	void inTheDefaultAndWindowsLooksAClickOnTheColourPickersHueStripCommitsTheHueDrawnThere() throws Exception {
		for (String look : List.of("contour", "windows")) {
			ColourSelector colour = ColourSelector.builder(SemanticPath.parse("look.colour").getId(), "Colour")
					.setColour(0x3366CC).build();
			Window2 window = open(colour, look);
			try {
				Component host = TestWindows.frame().getComponent(0);
				Rect box = openPicker(window, colour);
				// A third of the way across, the hue strip is the one run of vivid colour down the picker.
				int x = box.x() + box.width() / 3;
				BufferedImage column = under(host, box, x, 1);
				List<Integer> strip = new ArrayList<>();
				for (int y = 0; y < column.getHeight(); y++) {
					if (vivid(column.getRGB(0, y))) {
						strip.add(y);
					}
				}
				assertFalse(strip.isEmpty(), look + " draws no hue strip across its picker");
				int[] picked = commitAt(window, colour, x, box.y() + box.height() + strip.get(strip.size() / 2));
				assertTrue(Math.abs(hue(picked[0]) - hue(picked[1])) < 0.02f, look + " committed " + Integer.toHexString(picked[1])
						+ " for a click on the hue drawn " + Integer.toHexString(picked[0]));
			} finally {
				window.close();
			}
		}
	}

	@Test
	void inTheGnomeLookAClickNearEachEndOfTheColourPickersSquareCommitsTheColourDrawnThere() throws Exception {
		ColourSelector colour = ColourSelector.builder(SemanticPath.parse("look.colour").getId(), "Colour")
				.setColour(0x3366CC).build();
		Window2 window = open(colour, "gnome");
		try {
			Rect box = TestWindows.onUi(window, colour::getBounds);
			int below = box.y() + box.height();
			// Near the square's top-left and bottom-right corners, left of the hue strip.
			for (int[] point : new int[][] {{box.x() + 12, below + 12}, {box.x() + box.width() - 60, below + 300}}) {
				openPicker(window, colour);
				int[] picked = commitAt(window, colour, point[0], point[1]);
				assertTrue(distance(picked[0], picked[1]) < 30, "a click on the square's " + Integer.toHexString(picked[0])
						+ " committed " + Integer.toHexString(picked[1]));
			}
		} finally {
			window.close();
		}
	}

	@Test
	void inTheContourLookAColourPickersAlphaBarIsDrawnUnderTheHueStripAndItsHexTextUnderTheBar() throws Exception {
		ColourSelector colour = ColourSelector.builder(SemanticPath.parse("look.colour").getId(), "Colour")
				.setColour(0x3366CC).setHasAlpha(true).setAlpha(0x40).build();
		Window2 window = open(colour, "contour");
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect box = openPicker(window, colour);
			BufferedImage below = under(host, box, box.x(), box.width());
			// Near the right end, the hue strip's last vivid row; under it the alpha bar nears the opaque colour.
			int right = box.width() * 7 / 8;
			int hueEnd = 0;
			for (int y = 0; y < below.getHeight(); y++) {
				if (vivid(below.getRGB(right, y))) {
					hueEnd = y;
				}
			}
			int bar = -1;
			int ink = -1;
			for (int y = hueEnd + 1; y < below.getHeight(); y++) {
				bar = bar < 0 && distance(below.getRGB(right, y), 0x3366CC) < 80 ? y : bar;
				// The left half of the centred "#403366CC", clear of the bar's marker at a quarter.
				for (int x = box.width() / 2 - 30; x < box.width() / 2 - 5; x++) {
					ink = ink < 0 && distance(below.getRGB(x, y), 0) < 250 ? y : ink;
				}
			}
			assertTrue(bar >= 0, "no alpha bar is drawn under the hue strip");
			assertTrue(ink > bar, "the hex text is drawn at row " + ink + ", not under the alpha bar at row " + bar);
		} finally {
			window.close();
		}
	}

	@Test
	void inTheDefaultAndGnomeLooksAClickOnAColourPickersHexFieldStartsAnEntryAndOneOnItsSwatchCommitsTheColour() throws Exception {
		for (String look : List.of("contour", "gnome")) {
			List<Object> chosen = new CopyOnWriteArrayList<>();
			ColourSelector colour = ColourSelector.builder(SemanticPath.parse("look.colour").getId(), "Colour")
					.setColour(0x3366CC).setHandler(chosen::add).build();
			Window2 window = open(colour, look);
			try {
				Component host = TestWindows.frame().getComponent(0);
				Rect box = openPicker(window, colour);
				Point origin = host.getLocationOnScreen();
				// The bottom row holds the swatch, then the hex field.
				int y = swatchY(host, box);
				Rectangle field = new Rectangle(origin.x + box.x() + 30, origin.y + y - 14, box.width() - 60, 28);
				int[] before = pixels(field);
				click(host, box.x() + box.width() / 2, y);
				int changed = changes(field, before, 100);
				assertTrue(changed >= 100, look + ": a click on the hex field changed " + changed + " of its pixels");
				click(host, box.x() + 6, y);
				for (int wait = 0; wait < 50 && chosen.isEmpty(); wait++) {
					Thread.sleep(100);
				}
				assertEquals(1, chosen.size(), look + ": a click on the swatch committed no colour");
			} finally {
				window.close();
			}
		}
	}

	@Test
	void inTheGnomeLookAColourPickersHexTextStandsOutOfItsField() throws Exception {
		ColourSelector colour = ColourSelector.builder(SemanticPath.parse("look.colour").getId(), "Colour")
				.setColour(0x3366CC).build();
		Window2 window = open(colour, "gnome");
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect box = openPicker(window, colour);
			Point origin = host.getLocationOnScreen();
			// The hex field right of the swatch: "#3366CC" at its left, its bare fill at the right end.
			BufferedImage field = new Robot().createScreenCapture(new Rectangle(origin.x + box.x() + 36,
					origin.y + swatchY(host, box) - 6, box.width() - 116, 12));
			int fill = field.getRGB(field.getWidth() - 1, 6);
			int ink = IntStream.range(0, 100).map(x -> farthest(field, x, 0, 12, fill)).max().getAsInt();
			assertTrue(ink > 400, "the hex text lies only " + ink + " from its field's fill " + Integer.toHexString(fill));
		} finally {
			window.close();
		}
	}

	@Test
	void inTheDefaultLookAColourPickersSwatchIsRingedWhileItIsPressed() throws Exception {
		ColourSelector colour = ColourSelector.builder(SemanticPath.parse("look.colour").getId(), "Colour")
				.setColour(0x3366CC).build();
		Window2 window = open(colour, "contour");
		try {
			Component host = TestWindows.frame().getComponent(0);
			Rect box = openPicker(window, colour);
			Point origin = host.getLocationOnScreen();
			int y = swatchY(host, box);
			Rectangle swatch = new Rectangle(origin.x + box.x(), origin.y + y - 14, 32, 28);
			int[] before = pixels(swatch);
			MouseEvent press = new MouseEvent(host, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
					box.x() + 6, y, 1, false, MouseEvent.BUTTON1);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(press));
			int changed = changes(swatch, before, 40);
			assertTrue(changed >= 40, "pressing the swatch changed " + changed + " of its pixels");
		} finally {
			window.close();
		}
	}

	/** Opens a window of the look holding the colour selector alone. */
	private static Window2 open(ColourSelector colour, String look) throws Exception {
		return TestWindows.open(new ColumnLayout(SemanticPath.parse("look.column").getId(), "Content", List.of(colour)), themeOf(look));
	}

	/** Clicks the colour selector open and waits until the square under it shows a gradient; answers the selector's bounds. */
	private static Rect openPicker(Window2 window, ColourSelector colour) throws Exception {
		Component host = TestWindows.frame().getComponent(0);
		Rect box = TestWindows.onUi(window, colour::getBounds);
		click(host, box.x() + 20, box.y() + box.height() / 2);
		Point origin = host.getLocationOnScreen();
		Rectangle square = new Rectangle(origin.x + box.x() + 10, origin.y + box.y() + box.height() + 10, 100, 100);
		for (int wait = 0; wait < 50 && Arrays.stream(pixels(square)).distinct().count() < 50; wait++) {
			Thread.sleep(100);
		}
		return box;
	}

	/** The y of the middle of an open picker's swatch: 8 above the lowest row of the colour 0x3366CC at the picker's left. */
	private static int swatchY(Component host, Rect box) throws Exception {
		int top = box.y() + box.height();
		BufferedImage column = under(host, box, box.x() + 6, 1);
		int y = 0;
		for (int row = 0; row < column.getHeight(); row++) {
			y = distance(column.getRGB(0, row), 0x3366CC) < 30 ? top + row - 8 : y;
		}
		return y;
	}

	/** The screen under the selector's box down to the window's bottom, {@code width} wide from the window's {@code x}. */
	private static BufferedImage under(Component host, Rect box, int x, int width) throws Exception {
		Point origin = host.getLocationOnScreen();
		int top = box.y() + box.height();
		return new Robot().createScreenCapture(new Rectangle(origin.x + x, origin.y + top, width, host.getHeight() - top));
	}

	/** How many pixels of the screen's area differ from {@code before}, waiting up to two seconds for {@code enough} of them. */
	private static int changes(Rectangle area, int[] before, int enough) throws Exception {
		int changed = 0;
		for (int wait = 0; wait < 20 && changed < enough; wait++) {
			Thread.sleep(100);
			int[] after = pixels(area);
			changed = (int) IntStream.range(0, after.length).filter(i -> after[i] != before[i]).count();
		}
		return changed;
	}

	/** Reads the pixel at (x, y) of the open picker, clicks there and presses Return: the pixel and the colour committed. */
	private static int[] commitAt(Window2 window, ColourSelector colour, int x, int y) throws Exception {
		Component host = TestWindows.frame().getComponent(0);
		Point origin = host.getLocationOnScreen();
		int drawn = new Robot().getPixelColor(origin.x + x, origin.y + y).getRGB() & 0xFFFFFF;
		int before = TestWindows.onUi(window, colour::getColour);
		click(host, x, y);
		key(host, KeyEvent.VK_ENTER);
		int committed = before;
		for (int wait = 0; wait < 50 && committed == before; wait++) {
			Thread.sleep(100);
			committed = TestWindows.onUi(window, colour::getColour);
		}
		return new int[] {drawn, committed};
	}

	/** The screen's pixels over the area, row by row. */
	private static int[] pixels(Rectangle area) throws Exception {
		return new Robot().createScreenCapture(area).getRGB(0, 0, area.width, area.height, null, 0, area.width);
	}

	/** Whether the colour is vivid: its strongest and weakest channels lie more than 200 apart, as on a hue strip. */
	private static boolean vivid(int rgb) {
		return Math.max(rgb >> 16 & 255, Math.max(rgb >> 8 & 255, rgb & 255))
				- Math.min(rgb >> 16 & 255, Math.min(rgb >> 8 & 255, rgb & 255)) > 200;
	}

	/** The colour's hue, from 0 to 1. */
	private static float hue(int rgb) {
		return Color.RGBtoHSB(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, null)[0];
	}

	private static void key(Component host, int code) throws Exception {
		for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED}) {
			KeyEvent key = new KeyEvent(host, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(key));
		}
	}

	private static void click(Component host, int x, int y) throws Exception {
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
			MouseEvent event = new MouseEvent(host, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
					MouseEvent.BUTTON1);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
		}
	}

	@Test
	void inTheDefaultAndGnomeLooksAGroupBoxDrawsItsTitleInTheGapAboveItsContent() throws Exception {
		for (String look : List.of("default", "gnome")) {
			Theme theme = look.equals("default") ? BuiltInThemes.defaultTheme() : themeOf(look);
			CheckBox content = CheckBox.builder(SemanticPath.parse("look.keep").getId(), TextSource.of("Keep"), false).build();
			GroupBox box = GroupBox.builderWithId(SemanticPath.parse("look.group").getId(), content).withTitleText("Backup").build();
			Window2 window = TestWindows.open(box, theme);
			try {
				Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
				// The darkest ink in the gap between the box's top and its content, once the window shows the box.
				int ink = 0;
				for (int wait = 0; wait < 50 && ink < 150; wait++) {
					Thread.sleep(100);
					Rect frame = TestWindows.onUi(window, box::getBounds);
					Rect inner = TestWindows.onUi(window, content::getBounds);
					BufferedImage gap = new Robot().createScreenCapture(new Rectangle(host.x + frame.x() + 8, host.y + frame.y() + 2,
							frame.width() - 16, inner.y() - frame.y() - 2));
					for (int x = 0; x < gap.getWidth(); x++) {
						ink = Math.max(ink, farthest(gap, x, 0, gap.getHeight(), theme.getTokens().get(ThemeTokens.background).argb()));
					}
				}
				assertTrue(ink >= 150, look + ": the group box drew no title above its content");
			} finally {
				window.close();
			}
		}
	}

	@Test
	void inTheGnomeKdeAndMacOsLooksAWindowHoldingARadioGroupOpensAndDrawsTheCaptions() throws Exception {
		for (String look : List.of("gnome", "kde", "mac-os")) {
			List<RadioButton> radios = List.of(new RadioButton(SemanticPath.parse("look.small").getId(), "Small", "Small"),
					new RadioButton(SemanticPath.parse("look.large").getId(), "Large", "Large"));
			Window2 window = TestWindows.open(new RadioGroup(SemanticPath.parse("look.size").getId(), "Size", radios,
					radios.getFirst().getSemanticId()), themeOf(look));
			try {
				Point host = TestWindows.frame().getComponent(0).getLocationOnScreen();
				// The ink farthest from the unselected button's own ground, across its bounds.
				int ink = 0;
				for (int wait = 0; wait < 50 && ink < 150; wait++) {
					Thread.sleep(100);
					Rect bounds = TestWindows.onUi(window, radios.get(1)::getBounds);
					BufferedImage button = new Robot().createScreenCapture(new Rectangle(host.x + bounds.x(), host.y + bounds.y(),
							bounds.width(), bounds.height()));
					int ground = button.getRGB(button.getWidth() - 2, button.getHeight() / 2);
					for (int x = 0; x < button.getWidth(); x++) {
						ink = Math.max(ink, farthest(button, x, 0, button.getHeight(), ground));
					}
				}
				assertFalse(window.getWindowContent().isClosed(), look + " closed the window");
				assertTrue(ink >= 150, look + ": the unselected radio button drew no caption");
			} finally {
				window.close();
			}
		}
	}
}
