/*
 * Makes a window reachable for local automation. publish starts a LocalAutomationServer over
 * granted semantic and table endpoints plus an idle waiter for the window. It then writes an
 * announcement carrying the window id, the instance id, the optional parent instance id and the
 * server's invitation; create points that output at standard output. Running servers are kept by
 * instance id, and unpublish closes the server and writes a withdrawal. Both methods synchronize
 * on the announcer, and each write also locks the output stream, so announcers sharing it do not
 * interleave their bytes.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Automation.AutomationGrant;
import ApplicationFramework.UserInterface.Toolkit.Core.Automation.GrantedSemanticEndpoint;
import ApplicationFramework.UserInterface.Toolkit.Core.Automation.GrantedTableContentEndpoint;
import ApplicationFramework.UserInterface.Toolkit.Desktop.UuidValue;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowCloseCoordinator;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Executor;

public final class WindowAnnouncer {
	private final OutputStream output;
	private final Executor executor;
	/**
	 * Maps an instance id to its running server; an entry is added only after its announcement was
	 * written.
	 */
	private final Map<UuidValue, LocalAutomationServer> published = new HashMap<>();

	WindowAnnouncer(OutputStream output, Executor executor) {
		this.output = Objects.requireNonNull(output, "announcements");
		this.executor = Objects.requireNonNull(executor, "userInterfaceExecutor");
	}

	public static WindowAnnouncer create(Executor userInterfaceExecutor) {
		return new WindowAnnouncer(StandardOutputHolder.STANDARD_OUTPUT, userInterfaceExecutor);
	}

	OutputStream output() {
		return output;
	}

	public synchronized void publish(Window2 window, AutomationGrant grant) {
		Window2 checkedWindow = Objects.requireNonNull(window, "window");
		AutomationGrant checkedGrant = Objects.requireNonNull(grant, "grant");
		UuidValue instanceId = checkedWindow.getInstanceId();
		// A duplicate instance id is rejected before any server is started.
		if (published.containsKey(instanceId)) {
			throw new IllegalStateException("the window is published already: " + instanceId);
		}
		WindowContent content = checkedWindow.getWindowContent();
		WindowCloseCoordinator coordinator = new WindowCloseCoordinator(checkedWindow);
		// The server starts before the announcement is built, because the announcement carries the
		// server's invitation.
		LocalAutomationServer server = LocalAutomationServer.startWithTableAndWork(
			new GrantedSemanticEndpoint(coordinator, checkedGrant),
			new GrantedTableContentEndpoint(content, content, checkedGrant),
			new WindowIdleWaiter(content, executor),
			SessionParameters.defaults(),
			AuditSink.none());
		Optional<Window2> parent = checkedWindow.getParent();
		Optional<UuidValue> parentId = Optional.empty();
		if (parent.isPresent()) {
			// Only the parent's instance id is announced; a window without a parent announces an
			// empty parent id.
			parentId = Optional.of(parent.orElseThrow().getInstanceId());
		}
		String announcement = new WindowAnnouncement(checkedWindow.getWindowId(), instanceId,
			parentId, server.getInvitation()).encode();
		try {
			write(announcement);
		} catch (RuntimeException failure) {
			// The server is closed again when its announcement could not be written.
			try {
				server.close();
			} catch (RuntimeException cleanupFailure) {
				failure.addSuppressed(cleanupFailure);
			}
			throw failure;
		}
		// Stored only after a successful write, so a failed publish leaves no entry and the window
		// can be published again.
		published.put(instanceId, server);
	}

	public synchronized void unpublish(Window2 window) {
		UuidValue instanceId = Objects.requireNonNull(window, "window").getInstanceId();
		// Removed first, so an unknown window, or a second unpublish of the same window, returns
		// without writing anything.
		LocalAutomationServer server = published.remove(instanceId);
		if (server == null) {
			return;
		}
		try {
			server.tryClaimAndClose();
		} finally {
			// In finally, so the withdrawal is written even when closing the server throws.
			write(WindowAnnouncement.withdrawal(instanceId));
		}
	}

	private void write(String text) {
		String separator = System.lineSeparator();
		// A separator on both sides puts the announcement on its own line even if earlier output
		// ended mid-line, e.g. "\n" + text + "\n" on Unix.
		byte[] bytes = (separator + text + separator).getBytes(StandardCharsets.UTF_8);
		try {
			// Locks the stream itself, because every announcer from create shares the same
			// standard-output stream.
			synchronized (output) {
				output.write(bytes, 0, bytes.length);
				output.flush();
			}
		} catch (IOException closedDestination) {
			// Unchecked, so publish can catch it as a RuntimeException and close the server it
			// just started.
			throw new LocalAutomationTransportException(
				"could not announce a published window on standard output", closedDestination);
		}
	}
}
