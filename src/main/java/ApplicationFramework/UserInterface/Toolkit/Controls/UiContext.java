package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

/**
 * Gives access to the owning window: batches, new windows, queries,
 * background tasks, theme changes and focus changes.
 *
 * @see UiBatch
 */
public final class UiContext {
	/**
	 * Every operation delegates to this window.
	 */
	private final WindowContent owner;

	UiContext(WindowContent owner) {
		this.owner = Objects.requireNonNull(owner, "owner");
	}

	/** Creates a new batch owned by this context. */
	public UiBatch newBatch() {
		// The batch is bound to this context, and UiBatch.requireOwner rejects it under any other.
		return new UiBatch(this);
	}

	/** Creates another window content through the owning window. */
	public WindowContent createControl(
			SemanticId id,
			String title,
			BaseControl content,
			Theme theme,
			List<Command> shortcuts
	) {
		return owner.createHost(id,
		                        title,
		                        content,
		                        theme,
		                        shortcuts);
	}

	/** Runs a query through the owning window. */
	public <Result> ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Result> query(
			Query<Result> query) {
		// A null query is rejected here, before it reaches the window.
		final Query checkedQuery =
				Objects.requireNonNull(query,
				                       "query");
		return owner.query(checkedQuery);
	}

	/** Hands a completion stage and its handler to the owning window. */
	public <Result> void onComplete(
			CompletionStage<? extends Result> completion,
			BiConsumer<? super Result, ? super Throwable> handler
	) {
		// The completion and its handler are both null-checked before delegation.
		final CompletionStage<? extends Result> checked =
				Objects.requireNonNull(completion,"completion");
		final BiConsumer<? super Result, ? super Throwable> checkedHandler =
				Objects.requireNonNull(handler,"handler");
		owner.onComplete(checked,
		                 checkedHandler);
	}

	/** Returns the owning window's start time. */
	public long currentVersion() {
		return owner.getStartTime();
	}

	/** Applies {@code theme} to the owning window. */
	public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> applyTheme(Theme theme) {
		final Theme checked =
				Objects.requireNonNull(theme, "theme");
		return owner.setTheme(checked);
	}

	/** Runs {@code task} on the default background executor. */
	public <Result> AsyncTask<Result> submitTask(
			Callable<Result> task,
			BiConsumer<? super Result, ? super Throwable> consumer
	) {
		// The default executor is looked up on every call.
		final Executor executor =
				BackgroundTaskQueue.defaultExecutor();
		// Overloads without a disposer pass null. Only the four-argument overload demands a
		// non-null disposer.
		return owner.submitTask(task,
		                        consumer,
		                        null,
		                        executor);
	}

	/** Runs {@code task} on {@code executor}. */
	public <Result> AsyncTask<Result> submitTask(
			Callable<Result> task,
			BiConsumer<? super Result, ? super Throwable> consumer,
			Executor executor
	) {
		// Only the disposer is null-checked in this class, so task, consumer and executor go to
		// the window as given.
		return owner.submitTask(task,
		                        consumer,
		                        null,
		                        executor);
	}

	/** Runs {@code task} on {@code executor} with a disposer for its result. */
	public <Result> AsyncTask<Result> submitTask(
			Callable<Result> task,
			BiConsumer<? super Result, ? super Throwable> consumer,
			Disposer<? super Result> disposer,
			Executor executor
	) {
		final Disposer checkedDisposer =
				Objects.requireNonNull(disposer, "disposer");
		return owner.submitTask(task,
		                        consumer,
		                        checkedDisposer,
		                        executor);
	}

	/** Runs a progress producer on the default background executor. */
	public <Result> AsyncTask<Result> submitRequest(
			ProgressStateVisitor<Result> producer,
			TaskScope widget,
			BiConsumer<? super Result, ? super Throwable> consumer
	) {
		final Executor executor =
				BackgroundTaskQueue.defaultExecutor();
		// Progress producers go to the window's pipeline submission, not to submitTask.
		return owner.submitPipeline(producer,
		                            widget,
		                            consumer,
		                            executor);
	}

	/** Runs a progress producer on {@code executor}. */
	public <Result> AsyncTask<Result> submitRequest(
			ProgressStateVisitor<Result> producer,
			TaskScope widget,
			BiConsumer<? super Result, ? super Throwable> consumer,
			Executor executor
	) {
		return owner.submitPipeline(producer,
		                            widget,
		                            consumer,
		                            executor);
	}

	/** Passes a focus change to the owning window. */
	public void dispatch(FocusChange change) {
		owner.handleEvent(change);
	}

	/* Commits a batch through the owning window. */
	ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> commitBatch(UiBatch batch) {
		// UiBatch.commit reaches this only after its own open check, and a null batch is rejected
		// here as well.
		final UiBatch checked =
				Objects.requireNonNull(batch, "batch");
		return owner.submitBatch(checked);
	}
}
