package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import java.util.Objects;
import java.util.function.Function;

/**
 * Encodes one job's acknowledgement once its revision has been delivered.
 */
final class RevisionReply implements Function<Long, byte[]> {

	/**
	 * ProgressController passes 1 for an update and 2 for a close.
	 */
	private final int kind;

	RevisionReply(final int kind) {

		super();
		this.kind = kind;

	}

	@Override
	public byte[] apply(final Long revision) {

		// A null revision fails the stage instead of producing an acknowledgement.
		Objects.requireNonNull(revision, "revision");
		return FrameCodec.encodeAck(this.kind);

	}

}
