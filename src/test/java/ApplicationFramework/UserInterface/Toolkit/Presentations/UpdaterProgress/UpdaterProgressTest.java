package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import org.junit.jupiter.api.Test;

class UpdaterProgressTest {

	/** An UPDATE frame as ElraTix's ProgressProtocol.encodeSnapshot writes it: percent, then phase 0 (shown) or 1. */
	private static byte[] update(int percent, int phase, String status) {
		byte[] text = status.getBytes(StandardCharsets.UTF_8);
		byte[] frame = new byte[6 + text.length];
		frame[0] = 1;
		frame[1] = 1;
		frame[2] = (byte) percent;
		frame[3] = (byte) phase;
		frame[4] = (byte) (text.length >> 8);
		frame[5] = (byte) text.length;
		System.arraycopy(text, 0, frame, 6, text.length);
		return frame;
	}

	private static byte[] reply(Function<byte[], CompletionStage<byte[]>> controller, byte[] frame) throws Exception {
		return controller.apply(frame).toCompletableFuture().get(30, TimeUnit.SECONDS);
	}

	@Test
	@SuppressWarnings("unchecked")
	void theWindowAcknowledgesUpdatesAndCloseAndReportsANativeCloseToTheUpdater() throws Exception {
		List<byte[]> notices = new CopyOnWriteArrayList<>();
		Function<byte[], CompletionStage<byte[]>> updater = notice -> {
			notices.add(notice);
			return CompletableFuture.completedFuture(new byte[] { 1, 3 });
		};
		Object[] shown = UpdaterProgress.launchInteractiveWithCompletion(
				new String[] { "UPP1", "Applying update", "Updating Demo", "Preparing update…" }, updater)
				.toCompletableFuture().get(30, TimeUnit.SECONDS);
		assertEquals(Boolean.TRUE, shown[0]);
		assertInstanceOf(Long.class, shown[2]);
		var controller = (Function<byte[], CompletionStage<byte[]>>) shown[4];
		Frame frame = List.of(Frame.getFrames()).stream().filter(f -> f.isShowing() && "Applying update".equals(f.getTitle()))
				.findFirst().orElseThrow();

		assertArrayEquals(new byte[] { 1, 1 }, reply(controller, update(0, 1, "Waiting for the application to close…")));
		assertArrayEquals(new byte[] { 1, 1 }, reply(controller, update(42, 0, "Applying update…")));

		// The close box is answered by the updater, which ignores it: the window stays.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		for (int wait = 0; wait < 100 && notices.isEmpty(); wait++) {
			Thread.sleep(100);
		}
		assertArrayEquals(new byte[] { 1, 3 }, notices.getFirst());
		assertTrue(frame.isShowing());

		assertArrayEquals(new byte[] { 1, 2 }, reply(controller, new byte[] { 1, 2 }));
		assertFalse(frame.isShowing());
		ExecutionException late = assertThrows(ExecutionException.class, () -> reply(controller, update(50, 0, "late")));
		assertInstanceOf(IllegalStateException.class, late.getCause());
	}

	@Test
	void framesThatBreakTheUpp1LayoutAreRejected() {
		ProgressRequest request = FrameCodec.decode(update(42, 0, "Applying update…"));
		assertEquals(new ProgressSnapshot("Applying update…", 42, 0), request.snapshot());
		assertTrue(FrameCodec.decode(update(0, 1, "")).snapshot().isIndeterminate());
		assertTrue(FrameCodec.decode(new byte[] { 1, 2 }).isClose());

		byte[] wrongLength = update(1, 0, "abc");
		wrongLength[5] = 4;
		byte[] badUtf8 = update(1, 0, "ab");
		badUtf8[7] = (byte) 0xC3;
		for (byte[] malformed : List.of(new byte[] { 2, 2 }, new byte[] { 1, 2, 0 }, new byte[] { 1, 9 },
				update(101, 0, "x"), update(1, 3, "x"), wrongLength, badUtf8, new byte[] { 1, 1, 0, 0, 0 })) {
			assertThrows(IllegalArgumentException.class, () -> FrameCodec.decode(malformed));
		}
	}
}
