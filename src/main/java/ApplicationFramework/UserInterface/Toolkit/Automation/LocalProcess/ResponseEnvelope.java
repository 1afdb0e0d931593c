package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

/**
 * One server reply: its status kind (1 ok, 2 error, 3 no result) and the reader positioned after
 * the kind.
 */
final class ResponseEnvelope {
	private final int kind;
	private final ResponseReader reader;

	ResponseEnvelope(int kind, ResponseReader reader) {
		this.kind = kind;
		this.reader = reader;
	}

	int getKind() {
		return kind;
	}

	ResponseReader getReader() {
		return reader;
	}
}
