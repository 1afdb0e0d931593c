package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.DecimalRange;
import ApplicationFramework.UserInterface.Toolkit.Controls.DecimalStepper;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Core.Automation.AutomationGrant;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ClearCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CloseRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Context;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RowKeyCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticResultStatus;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetValueCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetTextCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class LocalAutomationTest {

	@Test
	void onlyTheCanonicalInvitationFormIsAccepted() {
		String token = "0123456789abcdef".repeat(4);
		assertEquals(49152, LocalAutomationInvitation.decode("local-automation-v1:49152:" + token).getPort());
		for (String refused : List.of("local-automation-v2:49152:" + token, "local-automation-v1:049152:" + token,
				"local-automation-v1:49152:" + token.toUpperCase(), "local-automation-v1:49152:" + token.substring(2),
				"local-automation-v1:49152:" + token + ":x", "local-automation-v1:0:" + token)) {
			assertThrows(IllegalArgumentException.class, () -> LocalAutomationInvitation.decode(refused), refused);
		}
	}

	@Test
	void aClientReadsAPublishedWindowsSemanticsOverLoopbackSetsTextPastARefusedRangeAndClicksItsButton() throws Exception {
		CountDownLatch applied = new CountDownLatch(1);
		Button apply = Button.builder(SemanticPath.parse("automation.apply").getId(), "Apply").setText("Apply")
				.setAction(activation -> applied.countDown()).build();
		TextField field = TextField.builder(SemanticPath.parse("automation.name").getId(), "Name", "Ada").build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("automation.column").getId(), "Content",
				List.of(new TextLabel(SemanticPath.parse("automation.greeting").getId(), "Greeting", "Hello"), field, apply)),
				BuiltInThemes.defaultTheme());
		ByteArrayOutputStream announcements = new ByteArrayOutputStream();
		WindowAnnouncer announcer = new WindowAnnouncer(announcements, window.executorFor(DiagnosticSink.none()));
		try {
			Context view = TestWindows.onUi(window, () -> window.getWindowContent().getDispatcher().context());
			LocalAutomationInvitation invitation = publish(window, announcer, announcements);
			LocalAutomationInvitation forged = new LocalAutomationInvitation(invitation.getPort(), AccessToken.generate());
			assertThrows(LocalAutomationTransportException.class, () -> LocalAutomationClient.connect(forged));

			try (LocalAutomationClient client = LocalAutomationClient.connect(invitation)) {
				Dispatcher snapshot = client.getDispatcher();
				assertEquals(view, snapshot.context());
				List<String> labels = snapshot.nodes().stream().map(SemanticsNode::label).toList();
				assertTrue(labels.containsAll(List.of("Greeting", "Apply")), labels.toString());
				SemanticsNode button = snapshot.nodes().stream().filter(node -> "Apply".equals(node.label()))
						.findFirst().orElseThrow();

				// A range past the field's text is refused with its reason, and the session goes on.
				RequestResult refused = client.subscribe(new CloseRequest(view, new SetTextCommand(field.getSemanticId(),
						0, 999, ImmutableText.of("Bob")))).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS).outcome();
				assertEquals(SemanticResultStatus.INVALID_ARGUMENT, refused.status());
				assertEquals("replacement end lies outside the text or splits a surrogate pair", refused.reason().orElseThrow());
				// So is a reversed range (start after end).
				assertEquals(SemanticResultStatus.INVALID_ARGUMENT, client.subscribe(new CloseRequest(view, new SetTextCommand(
						field.getSemanticId(), 3, 1, ImmutableText.of("Bob")))).getStage().toCompletableFuture()
						.get(30, TimeUnit.SECONDS).outcome().status());
				assertEquals(SemanticResultStatus.DONE, client.subscribe(new CloseRequest(view, new SetTextCommand(
						field.getSemanticId(), 0, 3, ImmutableText.of("Bob")))).getStage().toCompletableFuture()
						.get(30, TimeUnit.SECONDS).outcome().status());
				assertEquals("Bob", TestWindows.onUi(window, field::getText));

				// BlurCommand is the activation a button answers (Button.onSemanticAction).
				client.subscribe(new CloseRequest(view, new BlurCommand(button.id()))).getStage().toCompletableFuture()
						.get(30, TimeUnit.SECONDS);
				assertTrue(applied.await(10, TimeUnit.SECONDS), "the press did not run the button's action");
			}
			// A window serves one session: the invitation is spent once it was claimed.
			assertThrows(LocalAutomationTransportException.class, () -> LocalAutomationClient.connect(invitation));
		} finally {
			announcer.unpublish(window);
			window.close();
		}
	}

	@Test
	void aClientsWaitForIdleReturnsOnceTheWindowsBackgroundTaskFinished() throws Exception {
		Window2 window = TestWindows.open(new TextLabel(SemanticPath.parse("automation.greeting").getId(), "Greeting", "Hello"),
				BuiltInThemes.defaultTheme());
		ByteArrayOutputStream announcements = new ByteArrayOutputStream();
		WindowAnnouncer announcer = new WindowAnnouncer(announcements, window.executorFor(DiagnosticSink.none()));
		try {
			CompletableFuture<Integer> finished = new CompletableFuture<>();
			TestWindows.onUi(window, () -> window.getWindowContent().getCurrentState().submitTask(() -> 1,
					(result, failure) -> finished.complete(result)));
			assertEquals(1, finished.get(30, TimeUnit.SECONDS));
			try (LocalAutomationClient client = LocalAutomationClient.connect(publish(window, announcer, announcements))) {
				client.waitUntilIdle(Duration.ofSeconds(10));
			}
		} finally {
			announcer.unpublish(window);
			window.close();
		}
	}

	@Test
	void aSelectionMadeByAClientShowsInTheListsSemantics() throws Exception {
		List<String> fruits = List.of("Apples", "Pears", "Plums");
		VirtualList list = new VirtualList(SemanticPath.parse("automation.fruits").getId(), "Fruits", new ItemSource() {
			@Override public long size() { return fruits.size(); }
			@Override public long keyAt(long index) { return index; }
			@Override public long indexOf(long key) { return key >= 0 && key < fruits.size() ? key : -1; }
			@Override public void writeLabel(long index, TextSink sink) {
				sink.begin();
				sink.appendSequence(fruits.get((int) index));
			}
		});
		Window2 window = TestWindows.open(list, BuiltInThemes.defaultTheme());
		ByteArrayOutputStream announcements = new ByteArrayOutputStream();
		WindowAnnouncer announcer = new WindowAnnouncer(announcements, window.executorFor(DiagnosticSink.none()));
		try {
			Context view = TestWindows.onUi(window, () -> window.getWindowContent().getDispatcher().context());
			try (LocalAutomationClient client = LocalAutomationClient.connect(publish(window, announcer, announcements))) {
				assertEquals(SemanticResultStatus.DONE, client.subscribe(new CloseRequest(view, new SetValueCommand(
						list.getSemanticId(), 2))).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS).outcome().status());
				assertEquals(2L, TestWindows.onUi(window, list::getSelectedKey));
				assertEquals(2L, node(client, "Fruits").properties().get(SemanticProperties.selectedKey).orElse(-1L));
				// Clearing the selection shows as well.
				assertEquals(SemanticResultStatus.DONE, client.subscribe(new CloseRequest(view, new ClearCommand(
						list.getSemanticId()))).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS).outcome().status());
				assertEquals(false, node(client, "Fruits").properties().get(SemanticProperties.hasSelection).orElse(true));
			}
		} finally {
			announcer.unpublish(window);
			window.close();
		}
	}

	@Test
	void aDecimalStepperListsTheActionsAClientCanSendIt() throws Exception {
		DecimalStepper amount = DecimalStepper.builder(SemanticPath.parse("automation.amount").getId(), "Amount",
				new DecimalRange(2, BigDecimal.ZERO, BigDecimal.TEN)).setConfiguredValue(new BigDecimal("5.00"))
				.setConfiguredStep(new BigDecimal("0.25")).build();
		Window2 window = TestWindows.open(amount, BuiltInThemes.defaultTheme());
		ByteArrayOutputStream announcements = new ByteArrayOutputStream();
		WindowAnnouncer announcer = new WindowAnnouncer(announcements, window.executorFor(DiagnosticSink.none()));
		try (LocalAutomationClient client = LocalAutomationClient.connect(publish(window, announcer, announcements))) {
			// The stepper answers a focus request and a RowKeyCommand (SET_VALUE); no command carries INCREMENT.
			SemanticsNode node = node(client, "Amount");
			assertEquals(Set.of(SemanticRole.FOCUS, SemanticRole.SET_VALUE), node.actions());
			assertEquals(SemanticResultStatus.DONE, client.subscribe(new CloseRequest(client.getDispatcher().context(),
					new RowKeyCommand(node.id(), 725))).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS).outcome().status());
			assertEquals(new BigDecimal("7.25"), amount.getValue());
		} finally {
			announcer.unpublish(window);
			window.close();
		}
	}

	/** Publishes the window for automation with every action granted and answers its invitation. */
	private static LocalAutomationInvitation publish(Window2 window, WindowAnnouncer announcer,
			ByteArrayOutputStream announcements) throws Exception {
		announcer.publish(window, AutomationGrant.allowAll(
				TestWindows.onUi(window, () -> window.getWindowContent().getDispatcher().context())));
		// "<published> <instance> <parent> <invitation> <window>": the invitation is the fourth word.
		return LocalAutomationInvitation.decode(announcements.toString(StandardCharsets.UTF_8).strip().split(" ")[3]);
	}

	private static SemanticsNode node(LocalAutomationClient client, String label) throws Exception {
		return client.getDispatcher().nodes().stream().filter(node -> label.equals(node.label())).findFirst().orElseThrow();
	}
}
