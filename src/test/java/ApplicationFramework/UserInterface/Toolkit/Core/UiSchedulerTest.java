package ApplicationFramework.UserInterface.Toolkit.Core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.AsyncTask;
import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class UiSchedulerTest {

	/** The UI loop: posted work waits in a queue until the loop's thread drains it. */
	private static final class QueuedLoop implements UiScheduler {

		private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
		private boolean draining;

		@Override
		public boolean isOwnerThread() {
			return draining;
		}

		@Override
		public void post(final Runnable command) {
			queue.addLast(command);
		}

		void drain() {
			draining = true;
			for (Runnable next; (next = queue.pollFirst()) != null; ) {
				next.run();
			}
			draining = false;
		}
	}

	@Test
	void scheduledWorkRunsOnTheLoopInTheOrderItWasChained() {

		final QueuedLoop loop = new QueuedLoop();
		final CompletableFuture<String> source = new CompletableFuture<>();
		final List<String> ran = new ArrayList<>();
		final List<Boolean> onLoop = new ArrayList<>();

		UiFuture.ofScheduled(source, loop).getStage()
				.thenApply(value -> record(ran, onLoop, loop, value + " first"))
				.thenApply(value -> record(ran, onLoop, loop, value + " second"))
				.thenAccept(value -> record(ran, onLoop, loop, value + " third"));
		source.complete("work");

		// Completing on another thread only queues the first step; nothing runs inline.
		assertEquals(List.of(), ran);
		loop.drain();
		assertEquals(List.of("work first", "work first second", "work first second third"), ran);
		assertTrue(onLoop.stream().allMatch(Boolean::booleanValue), "every step ran on the loop");
	}

	@Test
	void aBackgroundTaskIsFinishedOnceItsResultOrItsFailureReachedTheWindow() throws Exception {

		final Window2 window = TestWindows.open(new TextLabel(SemanticPath.parse("scheduler.label").getId(), "Label", "Hello"),
				BuiltInThemes.defaultTheme());
		try {
			final CompletableFuture<Object> returned = new CompletableFuture<>();
			final AsyncTask<Integer> done = TestWindows.onUi(window, () -> window.getWindowContent().getCurrentState()
					.submitTask(() -> 1, (result, failure) -> returned.complete(result)));
			assertEquals(1, returned.get(30, TimeUnit.SECONDS));
			assertTrue(TestWindows.onUi(window, done::isFinished), "a task that returned is not finished");

			final CompletableFuture<Object> thrown = new CompletableFuture<>();
			final AsyncTask<Integer> failed = TestWindows.onUi(window, () -> window.getWindowContent().getCurrentState()
					.submitTask(() -> { throw new IllegalStateException("work failed"); },
							(Integer result, Throwable failure) -> thrown.complete(failure)));
			assertTrue(thrown.get(30, TimeUnit.SECONDS) instanceof IllegalStateException);
			assertTrue(TestWindows.onUi(window, failed::isFinished), "a task that threw is not finished");
		} finally {
			window.close();
		}
	}

	private static String record(final List<String> ran, final List<Boolean> onLoop, final QueuedLoop loop,
			final String step) {

		ran.add(step);
		onLoop.add(loop.isOwnerThread());
		return step;
	}
}
