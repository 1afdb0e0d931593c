/*
 * Builds the controls and commands of the failure screen from validated arguments and turns button
 * presses into choices on the shared FailureChoice session. The constructor makes one command and
 * button per visible action, picks the default and cancel commands, adds an optional copy-detail
 * command, and builds the prompt, an optional scrolling detail view and the root overlay. Either
 * attach or attachContent must then be called once; action commands close whatever was bound when
 * the session says to, and the copy command copies the detail through the bound content's text
 * context.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import ApplicationFramework.UserInterface.Toolkit.Controls.AlignedOverlay;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ButtonBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandName;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollText;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextBlock;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLimits;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class FailureScreenContent {
	/**
	 * Parsed once from dotted paths and shared by every instance.
	 */
	static final SemanticId promptKey = lookupKey("failurePresentation.prompt");
	static final SemanticId detailKey = lookupKey("failurePresentation.detail");
	static final SemanticId action1Key = lookupKey("failurePresentation.action1");
	static final SemanticId action2Key = lookupKey("failurePresentation.action2");
	static final SemanticId action3Key = lookupKey("failurePresentation.action3");
	static final SemanticId copyDetailKey = lookupKey("failurePresentation.copyDetail");
	static final SemanticId rootKey = lookupKey("failurePresentation.root");

	// The protocol accepts at most one MiB of detail.
	private static final TextLimits textLimits = new TextLimits(
			PresentationArguments.DETAIL_LIMIT,
			12,
			4096);

	final FailureChoice session;
	final TextBlock promptLabel;
	final ScrollText detailLabel;
	final List<Button> actionButtons;
	final List<Command> actionTriggers;
	private final ControlTree actionGroup;
	final Command defaultAction;
	final Command cancelAction;
	final Button defaultButton;

	private final BaseControl rootControl;
	private final String title;
	private final String detailText;
	final Button copyDetailButton;
	/**
	 * Set only by attach; attachContent leaves it null, which makes closing fall back to the
	 * content.
	 */
	private Window2 window;
	private WindowContent content;
	/**
	 * Incremented only after copyText returns without throwing.
	 */
	private int copiedCount;

	FailureScreenContent(PresentationArguments arguments, FailureChoice session) {
		PresentationArguments checkedArguments = Objects.requireNonNull(arguments, "arguments");
		this.session = Objects.requireNonNull(session, "session");
		this.title = checkedArguments.getTitle();

		int actionCount = checkedArguments.getActionCount();
		ArrayList<Command> commands = new ArrayList<>(actionCount);
		ArrayList<Button> buttons = new ArrayList<>(actionCount);
		// One-based to match the arguments; parsing keeps actionCount in 1 to 3, so createAction
		// and actionKey never see an index outside that range here.
		for (int i = 1; i <= actionCount; i++) {
			Command command = createAction(i, "failurePresentation.action" + i);
			commands.add(command);
			String label = checkedArguments.getActionLabel(i);
			buttons.add(buildButton(actionKey(i), label, command));
		}
		actionButtons = List.copyOf(buttons);
		// Parsing keeps the default between 1 and actionCount, so default 2 picks index 1 and get
		// stays in range.
		int defaultIndex = checkedArguments.getDefaultAction() - 1;
		Command defaultCommand = commands.get(defaultIndex);
		defaultButton = actionButtons.get(defaultIndex);
		int cancelIndex = checkedArguments.getCancelAction();
		Command cancelCommand = commands.get(cancelIndex - 1);
		// Default and cancel must be distinct commands even when they share an action.
		if (defaultCommand == cancelCommand) {
			// The extra command chooses the same index under its own name; default 1 and cancel 1
			// give action1 plus a separate cancel command that also chooses 1. It joins the
			// triggers but gets no button.
			cancelCommand = createAction(cancelIndex, "failurePresentation.cancel");
			commands.add(cancelCommand);
		}

		// Empty means no copy button; parsing allows a non-empty label only when a detail body
		// exists.
		String detail = checkedArguments.getCopyDetailLabel();
		if (detail.isEmpty()) {
			copyDetailButton = null;
		} else {
			Command copyCommand = Command.of(
					new CommandName("failurePresentation.copyDetail"),
					this::copyDetail);
			commands.add(copyCommand);
			copyDetailButton = buildButton(copyDetailKey, detail, copyCommand);
		}
		// Order is actions 1 to n, then any separate cancel command, then any copy command; three
		// actions, default 2, cancel 2 and a copy label give five commands.
		actionTriggers = List.copyOf(commands);
		actionGroup = ControlTree.of(defaultCommand, cancelCommand);
		defaultAction = defaultCommand;
		cancelAction = cancelCommand;

		String promptText = checkedArguments.getPrompt();
		detailText = checkedArguments.getDetail();
		if (detailText.isEmpty()) {
			detailLabel = null;
		} else {
			TextSource detailSource = TextSource.of(detailText);
			// Shown only for a non-empty detail; the scroll view takes the prompt as its label,
			// plus the shared limits.
			detailLabel = ScrollText.builder(detailKey, promptText, detailSource, textLimits).build();
		}
		TextSource promptSource = TextSource.of(promptText);
		promptLabel = TextBlock.createNamed(promptKey, promptText, promptSource).build();
		// Called last so every field is assigned before this is handed to FailureForm.
		rootControl = buildRoot();
	}

	BaseControl getRootControl() {
		return rootControl;
	}

	ScrollText getDetailLabel() {
		return detailLabel;
	}

	TextBlock getPromptLabel() {
		return promptLabel;
	}

	List<Button> getActionButtons() {
		return actionButtons;
	}

	Button getCopyDetailButton() {
		return copyDetailButton;
	}

	int getCopiedCount() {
		return copiedCount;
	}

	List<Command> getActionTriggers() {
		return actionTriggers;
	}

	ControlTree getActionGroup() {
		return actionGroup;
	}

	/**
	 * One-shot: throws if a window or content is already bound, so attach and attachContent
	 * exclude each other and each succeeds at most once. The content is taken from the window.
	 */
	void attach(Window2 applicationWindow) {
		Window2 checked = Objects.requireNonNull(applicationWindow, "applicationWindow");
		if (window != null || content != null) {
			throw new IllegalStateException("failure-presentation screen is already attached");
		}
		window = checked;
		content = checked.getWindowContent();
	}

	/**
	 * Binds content without a window, so closing calls closeContent instead of closing a window.
	 */
	void attachContent(WindowContent contentValue) {
		WindowContent checked = Objects.requireNonNull(contentValue, "content");
		if (window != null || content != null) {
			throw new IllegalStateException("failure-presentation screen is already attached");
		}
		content = checked;
	}

	/**
	 * The name is separate from the index so the extra cancel command can reuse an action's
	 * handler under another name.
	 */
	private Command createAction(int index, String name) {
		CommandName commandName = new CommandName(name);
		Command command;
		if (index == 1) {
			command = Command.of(commandName, this::chooseAction1);
		} else if (index == 2) {
			command = Command.of(commandName, this::chooseAction2);
		} else if (index == 3) {
			command = Command.of(commandName, this::chooseAction3);
		} else {
			throw new IllegalArgumentException("action is outside the visible action range");
		}
		return command;
	}

	private BaseControl buildRoot() {
		List<BaseControl> children = List.of(new FailureForm(this, title).getRoot());
		return new AlignedOverlay(rootKey, title, children);
	}

	private static Button buildButton(SemanticId key, String label, Command command) {
		ButtonBuilder builder = Button.builder(key, label);
		builder.setText(label);
		builder.setCommand(command);
		return builder.build();
	}

	private void chooseAction1() {
		performAction(1);
	}

	private void chooseAction2() {
		performAction(2);
	}

	private void chooseAction3() {
		performAction(3);
	}

	private void performAction(int index) {
		// The session's answer to the choice decides whether the screen closes.
		closeIfRequested(session.choose(index));
	}

	private void copyDetail() {
		// Throws if nothing is bound yet, before anything is copied or counted.
		WindowContent attached = content;
		if (attached == null) {
			throw new IllegalStateException("failure-presentation screen is not attached");
		}
		ImmutableText text = ImmutableText.of(detailText);
		attached.getTextContext().copyText(text);
		copiedCount++;
	}

	/**
	 * Prefers closing the bound window, falls back to the bound content, and throws if neither is
	 * bound; the exception leaves through the command that triggered it.
	 */
	private void closeIfRequested(boolean close) {
		if (!close) {
			return;
		}
		Window2 attachedWindow = window;
		if (attachedWindow != null) {
			attachedWindow.close();
			return;
		}
		WindowContent attached = content;
		if (attached == null) {
			throw new IllegalStateException("failure-presentation screen is not attached");
		}
		attached.closeContent();
	}

	/**
	 * Maps 1, 2 and 3 to the shared action keys; any other index throws.
	 */
	private static SemanticId actionKey(int index) {
		if (index == 1) {
			return action1Key;
		}
		if (index == 2) {
			return action2Key;
		}
		if (index == 3) {
			return action3Key;
		}
		throw new IllegalArgumentException("action is outside the protocol");
	}

	private static SemanticId lookupKey(String name) {
		return SemanticPath.parse(name).getId();
	}
}
