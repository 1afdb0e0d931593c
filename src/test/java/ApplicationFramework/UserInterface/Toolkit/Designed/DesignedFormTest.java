package ApplicationFramework.UserInterface.Toolkit.Designed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandName;
import ApplicationFramework.UserInterface.Toolkit.Controls.DatePicker;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectorValue;
import ApplicationFramework.UserInterface.Toolkit.Controls.DecimalStepper;
import ApplicationFramework.UserInterface.Toolkit.Controls.MonthCalendar;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DialogProvider;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.Test;

class DesignedFormTest {

	/** A settings form in the serializer's own layout: a column with a label and a text field, at their current schemas. */
	private static final String FORM = """
			designer 1
			document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c7d

			column settings.body #0000000000a1 {
			\tlabel@2 settings.title #0000000000a2 {
			\t\ttext = "Settings"
			\t}
			\ttext-field@2 settings.name #0000000000a3 exported {
			\t\tname = "Your name"
			\t\ttext = "Ada"
			\t}
			}
			""";

	@Test
	void afterTheCataloguesAreReplacedAFormFieldDeclaringAnEmptyDescriptionIsNamedByItsNewLabel() throws Exception {
		Document document = DesignedDocuments.parse("name.form", """
				designer 1
				document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c8a
				texts main

				column settings.body #0000000000a1 {
				\tform-field@2 settings.nameField #0000000000a2 exported {
				\t\tdescription = ""
				\t\ttext = text main.name
				\t\ttext-field@2 settings.name #0000000000a3 {
				\t\t\tname = "Your name"
				\t\t}
				\t}
				}
				""", Encoding.DEFAULT);
		BoundForm form = new DesignedForm(document, DesignRegistry.registry).instantiate(KeySource.of(SemanticPath.parse("settings")),
				List.of(catalogue(Map.of("name", "Name"))), DesignBindings.builder().build());
		Window2 window = open(form);
		try {
			var field = form.readExport(new PartDeclaration<>(FormField.INSTANCE, "settings.nameField"));
			// The empty description builds no description line, and writing the new texts must not need one.
			TestWindows.onUi(window, () -> {
				UiBatch batch = window.getWindowContent().getCurrentState().newBatch();
				form.loadCatalogues(batch, List.of(catalogue(Map.of("name", "Vorname"))));
				batch.commit();
				return null;
			});
			assertEquals("Vorname", TestWindows.onUi(window, field::getLabel), "the field is named by its label's new text");
		} finally {
			window.close();
		}
	}

	@Test
	void aFormDocumentRoundTripsAndInstantiatesAsAFormBoundToItsValues() {
		Document document = DesignedDocuments.parse("settings.form", FORM, Encoding.DEFAULT);
		assertEquals(FORM, DesignedDocuments.serialize(document, DesignRegistry.registry));

		AtomicReference<String> name = new AtomicReference<>("Grace");
		PartDeclaration<TextField> field = new PartDeclaration<>(TextFieldDesign.INSTANCE, "settings.name");
		PartBinding<TextField, String> binding = PartBinding.stringPart(field, new ValueHolder<>() {
			@Override
			public String get() {
				return name.get();
			}

			@Override
			public void set(String value) {
				name.set(value);
			}
		});
		BoundForm form = instantiate(document, DesignBindings.builder().binding(binding).build());

		assertInstanceOf(ColumnLayout.class, form.getHost());
		// The bound value, not the document's text, is what the field shows.
		assertEquals("Grace", form.readExport(field).getText());
		assertEquals("Grace", form.read(binding).getValue());
		assertTrue(form.copyOut().isClean());
	}

	@Test
	void aDocumentBreakingTheFormatIsRefusedWithItsPosition() {
		DesignedException badId = assertThrows(DesignedException.class, () -> DesignedDocuments.parse("settings.form",
				FORM.replace("#0000000000a3", "#0000000000A3"), Encoding.DEFAULT));
		assertTrue(badId.getMessage().startsWith("settings.form:8:"), badId.getMessage());
		assertThrows(DesignedException.class, () -> new DesignedForm(DesignedDocuments.parse("settings.form",
				FORM.replace("\t\tname = \"Your name\"\n", ""), Encoding.DEFAULT), DesignRegistry.registry));
	}

	@Test
	void aFormWithAButtonAndACheckBoxOpensAndAClickOnTheButtonRunsItsCommand() throws Exception {
		Document document = DesignedDocuments.parse("save.form", """
				designer 1
				document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c7e

				column settings.body #0000000000a1 {
				\tcheck-box settings.keep #0000000000a2 exported {
				\t\ttext = "Keep a copy"
				\t}
				\tbutton@2 settings.save #0000000000a3 exported {
				\t\taction = command save
				\t\ttext = "Save"
				\t}
				}
				""", Encoding.DEFAULT);
		CountDownLatch saved = new CountDownLatch(1);
		BoundForm form = instantiate(document,
				DesignBindings.builder().command("save", Command.of(new CommandName("settings.save"), saved::countDown)).build());
		Window2 window = open(form);
		try {
			Component host = TestWindows.frame().getComponent(0);
			// A click checks the box; with the pointer moved away it draws checked: its indicator, at the box's left,
			// is filled (mostly dark ink), not an empty white square with a white tick.
			Rect box = TestWindows.onUi(window, form.readExport(new PartDeclaration<>(CheckBoxDesign.instance, "settings.keep"))::getBounds);
			click(host, box.x() + 10, box.y() + box.height() / 2);
			pointer(host, MouseEvent.MOUSE_MOVED, box.x() + box.width() / 2, box.y() + box.height() * 4);
			Point origin = host.getLocationOnScreen();
			Robot robot = new Robot();
			long ink = 0;
			for (int wait = 0; wait < 30 && ink < 150; wait++) {
				Thread.sleep(100);
				robot.waitForIdle();
				BufferedImage indicator = robot.createScreenCapture(new Rectangle(origin.x + box.x(), origin.y + box.y(), 22, box.height()));
				ink = Arrays.stream(indicator.getRGB(0, 0, 22, box.height(), null, 0, 22))
						.filter(rgb -> (rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF) < 3 * 160).count();
			}
			assertTrue(ink >= 150, "the clicked check box draws empty once the pointer left it (" + ink + " dark pixels)");
			Rect bounds = TestWindows.onUi(window, form.readExport(new PartDeclaration<>(ButtonDesign.instance, "settings.save"))::getBounds);
			int x = bounds.getX() + bounds.getWidth() / 2;
			int y = bounds.getY() + bounds.getHeight() / 2;
			// The button's hover fades in while the pointer stays over it, and back out once it left.
			Button save = form.readExport(new PartDeclaration<>(ButtonDesign.instance, "settings.save"));
			for (float target : new float[] { 1f, 0f }) {
				pointer(host, MouseEvent.MOUSE_MOVED, x, target == 1f ? y : y + bounds.getHeight() * 4);
				float opacity = -1f;
				for (int wait = 0; wait < 20 && opacity != target; wait++) {
					Thread.sleep(50);
					opacity = TestWindows.onUi(window, save::getOpacity);
				}
				assertEquals(target, opacity, "the button's hover within a second of the pointer " + (target == 1f ? "arriving" : "leaving"));
			}
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				pointer(host, id, x, y);
			}
			assertTrue(saved.await(5, TimeUnit.SECONDS), "the click runs the button's command");
		} finally {
			window.close();
		}
	}

	@Test
	void aMenuCommandWithAnAcceleratorOpensAndAltFThenItsAccessKeyRunsItsCommand() throws Exception {
		Document document = DesignedDocuments.parse("menu.form", """
				designer 1
				document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c82

				menu-bar settings.menus #0000000000a1 {
				\tname = "Menus"
				\tmenu settings.file #0000000000a2 {
				\t\taccessKey = "F"
				\t\tname = "File"
				\t\ttext = "File"
				\t\tmenu-command settings.open #0000000000a3 {
				\t\t\taccelerator = "ctrl+O"
				\t\t\taccessKey = "O"
				\t\t\taction = command open
				\t\t\tname = "Open"
				\t\t\ttext = "Open"
				\t\t}
				\t}
				}
				""", Encoding.DEFAULT);
		CountDownLatch opened = new CountDownLatch(1);
		BoundForm form = instantiate(document,
				DesignBindings.builder().command("open", Command.of(new CommandName("settings.open"), opened::countDown)).build());
		Window2 window = open(form);
		try {
			// Alt+F opens the File menu by its access key, and O then runs the Open row by its own.
			accessKeys(KeyEvent.VK_F, 'f', KeyEvent.VK_O, 'o');
			assertTrue(opened.await(5, TimeUnit.SECONDS), "Alt+F, then O runs the Open row's command");
		} finally {
			window.close();
		}
	}

	/** A File menu with Open (Ctrl+O) and Save ({@code saveKey}) rows above a text field. */
	private static Document fileMenu(String saveKey) {
		return DesignedDocuments.parse("menu.form", """
				designer 1
				document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c86

				column settings.body #0000000000a1 {
				\tmenu-bar settings.menus #0000000000a2 {
				\t\tname = "Menus"
				\t\tmenu settings.file #0000000000a3 {
				\t\t\taccessKey = "F"
				\t\t\tname = "File"
				\t\t\ttext = "File"
				\t\t\tmenu-command settings.open #0000000000a4 {
				\t\t\t\taccelerator = "ctrl+O"
				\t\t\t\taccessKey = "O"
				\t\t\t\taction = command open
				\t\t\t\tname = "Open"
				\t\t\t\ttext = "Open"
				\t\t\t}
				\t\t\tmenu-command settings.save #0000000000a5 {
				\t\t\t\taccelerator = "SAVE_KEY"
				\t\t\t\taccessKey = "S"
				\t\t\t\taction = command save
				\t\t\t\tname = "Save"
				\t\t\t\ttext = "Save"
				\t\t\t}
				\t\t}
				\t}
				\ttext-field@2 settings.name #0000000000a6 exported {
				\t\tname = "Your name"
				\t}
				}
				""".replace("SAVE_KEY", saveKey), Encoding.DEFAULT);
	}

	@Test
	void withTheFocusInATextFieldCtrlOAndCtrlSRunTheMenuRowsThatDeclareThem() throws Exception {
		CountDownLatch opened = new CountDownLatch(1);
		CountDownLatch saved = new CountDownLatch(1);
		BoundForm form = instantiate(fileMenu("ctrl+S"), DesignBindings.builder()
				.command("open", Command.of(new CommandName("settings.open"), opened::countDown))
				.command("save", Command.of(new CommandName("settings.save"), saved::countDown)).build());
		Window2 window = open(form);
		try {
			TextField name = form.readExport(new PartDeclaration<>(TextFieldDesign.INSTANCE, "settings.name"));
			Rect field = TestWindows.onUi(window, name::getBounds);
			Component host = TestWindows.frame().getComponent(0);
			click(host, field.x() + 20, field.y() + field.height() / 2);
			Thread.sleep(300);
			long now = System.currentTimeMillis();
			for (int key : new int[] { KeyEvent.VK_O, KeyEvent.VK_S }) {
				for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
					KeyEvent event = new KeyEvent(host, id, now, InputEvent.CTRL_DOWN_MASK, key, (char) (key - 'A' + 1));
					EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
				}
			}
			assertTrue(opened.await(5, TimeUnit.SECONDS), "Ctrl+O runs the Open row's command");
			assertTrue(saved.await(5, TimeUnit.SECONDS), "Ctrl+S runs the Save row's command");
		} finally {
			window.close();
		}
	}

	@Test
	void aDocumentWhoseTwoMenuRowsShareOneAcceleratorIsRefusedWithItsAcceleratorError() {
		DesignedException refused = assertThrows(DesignedException.class, () -> instantiate(fileMenu("ctrl+O"),
				DesignBindings.builder().command("open", Command.of(new CommandName("settings.open"), () -> {}))
						.command("save", Command.of(new CommandName("settings.save"), () -> {})).build()));
		assertTrue(refused.getMessage().contains("accelerator:"), refused.getMessage());
	}

	@Test
	void afterTheCataloguesAreReplacedAMenuAndItsRowAnswerTheirNewAccessKeys() throws Exception {
		Document document = DesignedDocuments.parse("menu.form", """
				designer 1
				document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c83
				texts main

				menu-bar settings.menus #0000000000a1 {
				\tname = "Menus"
				\tmenu settings.file #0000000000a2 {
				\t\taccessKey = text main.fileKey
				\t\tname = "File"
				\t\ttext = text main.file
				\t\tmenu-command settings.open #0000000000a3 {
				\t\t\taccessKey = text main.openKey
				\t\t\taction = command open
				\t\t\tname = "Open"
				\t\t\ttext = text main.open
				\t\t}
				\t}
				}
				""", Encoding.DEFAULT);
		CountDownLatch opened = new CountDownLatch(1);
		BoundForm form = new DesignedForm(document, DesignRegistry.registry).instantiate(KeySource.of(SemanticPath.parse("settings")),
				List.of(catalogue(Map.of("file", "File", "fileKey", "F", "open", "Open", "openKey", "O"))),
				DesignBindings.builder().command("open", Command.of(new CommandName("settings.open"), opened::countDown)).build());
		Window2 window = open(form);
		try {
			TestWindows.onUi(window, () -> {
				UiBatch batch = window.getWindowContent().getCurrentState().newBatch();
				form.loadCatalogues(batch, List.of(catalogue(Map.of("file", "Datei", "fileKey", "D", "open", "Öffnen", "openKey", "F"))));
				batch.commit();
				return null;
			});
			// Alt+D opens the menu by its new access key, and F then runs the row by its new one.
			accessKeys(KeyEvent.VK_D, 'd', KeyEvent.VK_F, 'f');
			assertTrue(opened.await(5, TimeUnit.SECONDS), "Alt+D, then F runs the Öffnen row's command");
		} finally {
			window.close();
		}
	}

	@Test
	void aClickOnAFoldableSectionsHeaderFoldsItToItsHeaderAndTheFieldBelowMovesUp() throws Exception {
		Document document = DesignedDocuments.parse("fold.form", """
				designer 1
				document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c84

				column settings.body #0000000000a1 {
				\tfoldable-section settings.details #0000000000a2 exported {
				\t\ttitle = "Details"
				\t\tlabel@2 settings.hint #0000000000a3 {
				\t\t\ttext = "Shown while open"
				\t\t}
				\t}
				\ttext-field@2 settings.name #0000000000a4 exported {
				\t\tname = "Your name"
				\t}
				}
				""", Encoding.DEFAULT);
		BoundForm form = instantiate(document, DesignBindings.builder().build());
		Window2 window = open(form);
		try {
			var section = form.readExport(new PartDeclaration<>(FoldableSectionSpec.INSTANCE, "settings.details"));
			TextField name = form.readExport(new PartDeclaration<>(TextFieldDesign.INSTANCE, "settings.name"));
			Rect open = TestWindows.onUi(window, section::getBounds);
			int below = TestWindows.onUi(window, name::getBounds).y();
			click(TestWindows.frame().getComponent(0), open.x() + 40, open.y() + 12);
			Rect folded = open;
			for (int wait = 0; wait < 20 && folded.height() == open.height(); wait++) {
				Thread.sleep(50);
				folded = TestWindows.onUi(window, section::getBounds);
			}
			// Folded, the section keeps only its header row, and the field below moves up by what it gave away.
			assertTrue(folded.height() < open.height(), "the folded section is " + folded + ", as high as open " + open);
			assertEquals(below - (open.height() - folded.height()), TestWindows.onUi(window, name::getBounds).y());
		} finally {
			window.close();
		}
	}

	@Test
	void aVisitorOverTheKindOfAListsEmptyTextOrOfAChildsLayoutHeightIsHandedATextNotAnIntegerOrAFlag() {
		ValueVisitor<String> visitor = new ValueVisitor<String>() {
			@Override
			public String visitNone() {
				return "none";
			}

			@Override
			public String visitFlag() {
				return "flag";
			}

			@Override
			public String visitRange(long minimum, long maximum) {
				return "range";
			}

			@Override
			public String visitInteger() {
				return "integer";
			}

			@Override
			public String visitText() {
				return "text";
			}

			@Override
			public String visitList(List<String> labels) {
				return "list";
			}

			@Override
			public String visitBoolean(boolean negated) {
				return "boolean";
			}
		};
		assertEquals("text", VirtualListDefinition.emptyText.kind().accept(visitor));
		assertEquals("text", CommonParts.COLUMN_HEIGHT.kind().accept(visitor));
	}

	@Test
	void aButtonsDeclaredTooltipBecomesTheTooltipOfTheButtonBuilt() {
		Document document = DesignedDocuments.parse("tip.form", """
				designer 1
				document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c87

				column settings.body #0000000000a1 {
				\tbutton@2 settings.save #0000000000a2 exported {
				\t\taction = command save
				\t\ttext = "Save"
				\t\ttooltip = "Saves the file"
				\t}
				}
				""", Encoding.DEFAULT);
		BoundForm form = instantiate(document,
				DesignBindings.builder().command("save", Command.of(new CommandName("settings.save"), () -> {})).build());
		Button save = form.readExport(new PartDeclaration<>(ButtonDesign.instance, "settings.save"));
		assertEquals("Saves the file", save.getTooltip() == null ? null : save.getTooltip().text());
	}

	@Test
	void afterTheCataloguesAreReplacedATabViewsTabsShowTheirPagesNewNames() throws Exception {
		Document document = DesignedDocuments.parse("tabs.form", """
				designer 1
				document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c88
				texts main

				tab-view settings.tabs #0000000000a1 exported {
				\tname = "Tabs"
				\ttab-page settings.general #0000000000a2 {
				\t\tname = text main.general
				\t\tlabel@2 settings.one #0000000000a3 {
				\t\t\ttext = "Page one"
				\t\t}
				\t}
				\ttab-page settings.advanced #0000000000a4 {
				\t\tname = text main.advanced
				\t\tlabel@2 settings.two #0000000000a5 {
				\t\t\ttext = "Page two"
				\t\t}
				\t}
				}
				""", Encoding.DEFAULT);
		BoundForm form = new DesignedForm(document, DesignRegistry.registry).instantiate(KeySource.of(SemanticPath.parse("settings")),
				List.of(catalogue(Map.of("general", "General", "advanced", "Advanced"))), DesignBindings.builder().build());
		Window2 window = open(form);
		try {
			@SuppressWarnings("unchecked")
			PartDeclaration<ApplicationFramework.UserInterface.Toolkit.Controls.TabView> tabs = new PartDeclaration<>(TabView.instance, "settings.tabs");
			TestWindows.onUi(window, () -> {
				UiBatch batch = window.getWindowContent().getCurrentState().newBatch();
				form.loadCatalogues(batch, List.of(catalogue(Map.of("general", "Allgemein", "advanced", "Erweitert"))));
				batch.commit();
				return null;
			});
			List<String> names = null;
			for (int wait = 0; wait < 20 && !List.of("Allgemein", "Erweitert").equals(names); wait++) {
				Thread.sleep(50);
				names = TestWindows.onUi(window, () -> form.readExport(tabs).getStrip().getTabs().stream().map(tab -> tab.getLabel()).toList());
			}
			assertEquals(List.of("Allgemein", "Erweitert"), names, "the tabs are named as the new catalogue names their pages");
		} finally {
			window.close();
		}
	}

	/** A catalogue "main" holding {@code texts}. */
	private static TextCatalogue catalogue(Map<String, String> texts) {
		return new TextCatalogue() {
			@Override
			public String key() {
				return "main";
			}

			@Override
			public String languageTag() {
				return "und";
			}

			@Override
			public String textFor(String key) {
				return texts.get(key);
			}
		};
	}

	/** Presses Alt with {@code menuKey} in the latest test window, then {@code rowKey} in the menu it opened. */
	private static void accessKeys(int menuKey, char menuChar, int rowKey, char rowChar) throws Exception {
		Component host = TestWindows.frame().getComponent(0);
		long now = System.currentTimeMillis();
		for (KeyEvent key : List.of(
				new KeyEvent(host, KeyEvent.KEY_PRESSED, now, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED),
				new KeyEvent(host, KeyEvent.KEY_PRESSED, now, InputEvent.ALT_DOWN_MASK, menuKey, menuChar),
				new KeyEvent(host, KeyEvent.KEY_RELEASED, now, InputEvent.ALT_DOWN_MASK, menuKey, menuChar),
				new KeyEvent(host, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED))) {
			EventQueue.invokeAndWait(() -> host.dispatchEvent(key));
		}
		Thread.sleep(500);
		for (KeyEvent key : List.of(new KeyEvent(host, KeyEvent.KEY_PRESSED, now, 0, rowKey, rowChar),
				new KeyEvent(host, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, rowChar),
				new KeyEvent(host, KeyEvent.KEY_RELEASED, now, 0, rowKey, rowChar))) {
			EventQueue.invokeAndWait(() -> host.dispatchEvent(key));
		}
	}

	/** Instantiates the document's form under the key "settings", bound as {@code bindings} says. */
	private static BoundForm instantiate(Document document, DesignBindings bindings) {
		return new DesignedForm(document, DesignRegistry.registry).instantiate(KeySource.of(SemanticPath.parse("settings")),
				List.of(), bindings);
	}

	/** Opens the form in a window of the default look that registers the form's commands, as an application hands them over. */
	private static Window2 open(BoundForm form) throws Exception {
		return TestWindows.open(new DialogProvider(form.getHost(), form.getControls(), form.getContext()),
				BuiltInThemes.defaultTheme());
	}

	/** Moves the pointer to (x, y) and clicks there with the primary button. */
	private static void click(Component host, int x, int y) throws Exception {
		for (int id : new int[] { MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
			pointer(host, id, x, y);
		}
	}

	private static void pointer(Component host, int id, int x, int y) throws Exception {
		MouseEvent event = new MouseEvent(host, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false,
				id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1);
		EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
	}

	@Test
	void aFailedCheckShowsItsMessageUnderTheFormFieldAndAResetTakesItAway() throws Exception {
		Document document = DesignedDocuments.parse("name.form", """
				designer 1
				document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c7f

				column settings.body #0000000000a1 {
				\tform-field@2 settings.nameField #0000000000a2 exported {
				\t\ttext = "Name"
				\t\ttext-field@2 settings.name #0000000000a3 exported {
				\t\t\tname = "Your name"
				\t\t}
				\t}
				}
				""", Encoding.DEFAULT);
		PartDeclaration<TextField> name = new PartDeclaration<>(TextFieldDesign.INSTANCE, "settings.name");
		PartBinding<TextField, String> binding = PartBinding.stringPart(name, new ValueHolder<>() {
			@Override
			public String get() {
				return "";
			}

			@Override
			public void set(String value) {
			}
		}).withCheck(FieldCheck.ofMessage("Enter your name"));
		BoundForm form = instantiate(document, DesignBindings.builder().binding(binding).build());
		Window2 window = open(form);
		try {
			var field = form.readExport(new PartDeclaration<>(FormField.INSTANCE, "settings.nameField"));
			int plain = TestWindows.onUi(window, field::getBounds).height();
			// The empty name fails its check; the field's error line, its last child, is laid out under the input.
			for (boolean failed : new boolean[] { true, false }) {
				TestWindows.onUi(window, () -> {
					UiBatch batch = window.getWindowContent().getCurrentState().newBatch();
					if (failed) {
						form.applyCheckResult(batch, form.check());
					} else {
						form.resetValidation(batch);
					}
					batch.commit();
					return null;
				});
				Rect line = null;
				int height = -1;
				for (int wait = 0; wait < 20 && (line == null || (failed ? line.isEmpty() : height != plain)); wait++) {
					Thread.sleep(50);
					line = TestWindows.onUi(window, () -> field.getChildren().getLast().getBounds());
					height = TestWindows.onUi(window, field::getBounds).height();
				}
				assertEquals(failed, !line.isEmpty(), "the error line is laid out only while the check failed: " + line);
				assertEquals(failed, height > plain, "the field grows by its error line only while the check failed");
			}
		} finally {
			window.close();
		}
	}

	@Test
	void aFormWithAMonthCalendarOpensAndAClickOnADayBecomesItsValue() throws Exception {
		Document document = DesignedDocuments.parse("day.form", """
				designer 1
				document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c80

				column settings.body #0000000000a1 {
				\tmonth-calendar settings.day #0000000000a2 exported {
				\t\tname = "Day"
				\t\tvalue = 2024-05-14
				\t}
				}
				""", Encoding.DEFAULT);
		BoundForm form = instantiate(document, DesignBindings.builder().build());
		Window2 window = open(form);
		try {
			MonthCalendar calendar = form.readExport(new PartDeclaration<>(MonthCalendarDefinition.instance, "settings.day"));
			LocalDate day = LocalDate.of(2024, 5, 22);
			Rect cell = TestWindows.onUi(window, () -> {
				DatePicker grid = calendar.getDayGrid();
				int index = 0;
				while (!day.equals(grid.dayDate(index))) {
					index++;
				}
				return grid.weekdayBounds(index);
			});
			click(TestWindows.frame().getComponent(0), cell.x() + cell.width() / 2, cell.y() + cell.height() / 2);
			DateSelectorValue value = null;
			for (int wait = 0; wait < 20 && !DateSelectorValue.of(day).equals(value); wait++) {
				Thread.sleep(50);
				value = TestWindows.onUi(window, calendar::getSelectedDate);
			}
			assertEquals(DateSelectorValue.of(day), value, "the clicked day is the calendar's value");
		} finally {
			window.close();
		}
	}

	@Test
	void aPlainClickInADecimalSteppersTextPlacesTheCaretAndATypedDigitIsInsertedThere() throws Exception {
		Document document = DesignedDocuments.parse("amount.form", """
				designer 1
				document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c81

				column settings.body #0000000000a1 {
				\tdecimal-stepper settings.amount #0000000000a2 exported {
				\t\tmaximum = 1000
				\t\tname = "Amount"
				\t\tstep = 0.25
				\t\tvalue = 5.00
				\t}
				}
				""", Encoding.DEFAULT);
		BoundForm form = instantiate(document, DesignBindings.builder().build());
		Window2 window = open(form);
		try {
			DecimalStepper stepper = form.readExport(new PartDeclaration<>(DecimalStepperDesign.INSTANCE, "settings.amount"));
			Rect bounds = TestWindows.onUi(window, stepper::getBounds);
			Component host = TestWindows.frame().getComponent(0);
			// A click without Shift inside "5.00", then a typed 7: the 7 goes in at the caret and no character is replaced.
			click(host, bounds.x() + 15, bounds.y() + bounds.height() / 2);
			EventQueue.invokeAndWait(() -> host.dispatchEvent(
					new KeyEvent(host, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '7')));
			String text = null;
			for (int wait = 0; wait < 20 && (text == null || text.equals("5.00")); wait++) {
				Thread.sleep(50);
				text = TestWindows.onUi(window, stepper::getDisplayText);
			}
			assertEquals("5.00", text.replaceFirst("7", ""), "the typed digit is inserted into the text, not put in place of a selection: " + text);
		} finally {
			window.close();
		}
	}

	@Test
	void afterTheCataloguesAreReplacedAFormFieldWithoutADescriptionIsNamedByItsNewLabel() throws Exception {
		Document document = DesignedDocuments.parse("name.form", """
				designer 1
				document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c89
				texts main

				column settings.body #0000000000a1 {
				\tform-field@2 settings.nameField #0000000000a2 exported {
				\t\ttext = text main.name
				\t\ttext-field@2 settings.name #0000000000a3 {
				\t\t\tname = "Your name"
				\t\t}
				\t}
				}
				""", Encoding.DEFAULT);
		BoundForm form = new DesignedForm(document, DesignRegistry.registry).instantiate(KeySource.of(SemanticPath.parse("settings")),
				List.of(catalogue(Map.of("name", "Name"))), DesignBindings.builder().build());
		Window2 window = open(form);
		try {
			var field = form.readExport(new PartDeclaration<>(FormField.INSTANCE, "settings.nameField"));
			// The field declares no description, so the new catalogue rewrites its label alone.
			TestWindows.onUi(window, () -> {
				UiBatch batch = window.getWindowContent().getCurrentState().newBatch();
				form.loadCatalogues(batch, List.of(catalogue(Map.of("name", "Vorname"))));
				batch.commit();
				return null;
			});
			assertEquals("Vorname", TestWindows.onUi(window, field::getLabel), "the field is named by its label's new text");
		} finally {
			window.close();
		}
	}
}
