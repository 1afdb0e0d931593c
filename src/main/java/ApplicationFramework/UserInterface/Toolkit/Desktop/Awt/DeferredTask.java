package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

/**
 * One deferred frame of a refresh pacer. It paints only while it is still the pacer's pending
 * task; a superseded one does nothing.
 */
final class DeferredTask implements Runnable
{
	final RefreshPacer pacer;
	final Runnable paintTask;

	DeferredTask(final RefreshPacer pacer, final Runnable paintTask)
	{
		this.pacer = Objects.requireNonNull(pacer, "pacer");
		this.paintTask = Objects.requireNonNull(paintTask, "paintTask");
	}

	@Override public void run()
	{
		pacer.runDeferred(this);
	}
}
