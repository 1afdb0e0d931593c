/*
 * Holds the single shared do-nothing sink that AuditSink.none() returns.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

public final class AuditSinks {
	static final AuditSink NONE = new NoOpAuditSink();

	private AuditSinks() {
	}
}
