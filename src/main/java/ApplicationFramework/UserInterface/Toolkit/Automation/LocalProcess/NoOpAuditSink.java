/*
 * An audit sink whose record ignores every event; AuditSinks keeps the one shared instance.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

public final class NoOpAuditSink implements AuditSink {
	NoOpAuditSink() {
	}

	@Override
	public void record(AuditEvent event) {
	}
}
