package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

// A ByteArrayOutputStream that refuses to grow past its byte limit: the declared bound
// is enforced while the value is being written rather than after it has been buffered.
final class BoundedByteStream extends ByteArrayOutputStream {
	private final int limit;

	BoundedByteStream(int limit) {
		// Starts at 1024 bytes and grows as needed up to the limit.
		super(1024);
		this.limit = limit;
	}

	@Override
	public synchronized void write(int value) {
		ensureRoom(1);
		super.write(value);
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int length) {
		// Bad offsets and negative lengths fail here, before they reach the room check.
		Objects.checkFromIndexSize(offset, length, buffer.length);
		ensureRoom(length);
		super.write(buffer, offset, length);
	}

	private void ensureRoom(int amount) {
		// Written as limit - count so the check cannot overflow, as count + amount would when
		// amount is near Integer.MAX_VALUE.
		if (amount > limit - count) {
			throw new WireFrameException("wire frame exceeds its byte limit");
		}
	}
}
