/*
 * Unchecked exception for local automation transport failures; WindowAnnouncer wraps a failed
 * write of its announcement in it and keeps the IOException as its cause.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

public final class LocalAutomationTransportException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public LocalAutomationTransportException(String message) {
		super(message);
	}

	public LocalAutomationTransportException(String message, Throwable cause) {
		super(message, cause);
	}
}
