package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import java.util.Objects;

/**
 * One audited step of a local automation session, numbered from 1, with the session's request
 * count and table budget used so far.
 */
public record AuditEvent(long sequence, AuditType type, long requests, long tableWeight, long tableBytes) {

	public AuditEvent {
		Objects.requireNonNull(type, "type");
	}
}
