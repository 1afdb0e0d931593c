/*
 * A callback that receives audit events; none() returns one shared sink that ignores them.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

@FunctionalInterface
public interface AuditSink {
	void record(AuditEvent event);

	static AuditSink none() {
		return AuditSinks.NONE;
	}
}
