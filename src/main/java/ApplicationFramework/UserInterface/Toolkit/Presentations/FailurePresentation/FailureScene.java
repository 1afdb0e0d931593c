/*
 * Bridges the failure screen to the desktop layer. provide builds a FailureScreenContent from the
 * arguments and session and hands its root control, command list and default-and-cancel group to a
 * DialogProvider; handle later attaches that content to the window. provide must run before
 * handle, which otherwise throws IllegalStateException, and each provide call replaces the stored
 * content, so handle attaches the content built last.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Desktop.CloseResponder;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DialogProvider;
import ApplicationFramework.UserInterface.Toolkit.Desktop.ProviderSource;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;

import java.util.List;
import java.util.Objects;

final class FailureScene implements CloseResponder, ProviderSource {
	private final PresentationArguments arguments;
	private final FailureChoice session;
	/**
	 * Null until provide runs; written by provide and read by handle.
	 */
	private FailureScreenContent content;

	FailureScene(PresentationArguments arguments, FailureChoice session) {
		this.arguments = Objects.requireNonNull(arguments, "arguments");
		this.session = Objects.requireNonNull(session, "session");
	}

	@Override
	public DialogProvider provide() {
		content = new FailureScreenContent(arguments, session);
		BaseControl root = content.getRootControl();
		List<Command> triggers = content.getActionTriggers();
		ControlTree group = content.getActionGroup();
		return new DialogProvider(root, triggers, group);
	}

	@Override
	public void handle(Window2 window, UiBatch batch) {
		Objects.requireNonNull(batch, "batch");
		Window2 checked = Objects.requireNonNull(window, "window");
		// Read once, so the check and the attach use the same instance.
		FailureScreenContent current = content;
		if (current == null) {
			throw new IllegalStateException("failure-presentation content was not created before setup");
		}
		current.attach(checked);
	}
}
