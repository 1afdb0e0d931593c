package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Desktop.DialogModel;
import ApplicationFramework.UserInterface.Toolkit.Desktop.UuidValue;

import java.util.Objects;
import java.util.Optional;

/**
 * The line that tells a driving process a window can be automated: the window's instance id, its
 * parent's (or {@code none}), the invitation to the window's server, and the window's name, which
 * comes last because it may contain spaces.
 */
record WindowAnnouncement(DialogModel windowId, UuidValue instanceId, Optional<UuidValue> parentId,
		LocalAutomationInvitation invitation) {

	static final String PUBLISHED_PREFIX = "local-automation-window-v1";
	static final String WITHDRAWN_PREFIX = "local-automation-window-withdrawn-v1";

	WindowAnnouncement {
		Objects.requireNonNull(windowId, "windowId");
		Objects.requireNonNull(instanceId, "instanceId");
		Objects.requireNonNull(parentId, "parentId");
		Objects.requireNonNull(invitation, "invitation");
	}

	/** For example {@code local-automation-window-v1 <uuid> none local-automation-v1:41234:<hex> main}. */
	String encode() {
		String parent = parentId.isPresent() ? parentId.orElseThrow().toString() : "none";
		return PUBLISHED_PREFIX + " " + instanceId + " " + parent + " " + invitation.encode() + " "
				+ windowId.name();
	}

	/** The line that withdraws the window with this instance id. */
	static String withdrawal(UuidValue instanceId) {
		return WITHDRAWN_PREFIX + " " + Objects.requireNonNull(instanceId, "instanceId");
	}
}
