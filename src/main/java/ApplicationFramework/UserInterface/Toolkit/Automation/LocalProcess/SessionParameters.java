package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import java.time.Duration;
import java.util.Objects;

/**
 * The limits of one automation session, which the server sends after a successful handshake:
 * requests per session, the table-content budget, snapshot size, frame size, and the longest time
 * one operation or wait may take.
 */
public record SessionParameters(
		long maxRequests,
		long maxTableWeight,
		long maxTableBytes,
		int maxSnapshotNodes,
		int maxFrameBytes,
		Duration operationTimeout) {

	private static final SessionParameters DEFAULTS = new SessionParameters(
			10_000L, 1_000_000L, 64L * 1024L * 1024L, 100_000, 16 * 1024 * 1024, Duration.ofSeconds(30L));

	public SessionParameters {
		Objects.requireNonNull(operationTimeout, "operationTimeout");
	}

	public static SessionParameters defaults() {
		return DEFAULTS;
	}

	/** The longest wait the client may ask for. */
	public Duration getWaitLimit() {
		return operationTimeout;
	}

	public int getSnapshotLimit() {
		return maxSnapshotNodes;
	}

	public int getFrameLimit() {
		return maxFrameBytes;
	}
}
