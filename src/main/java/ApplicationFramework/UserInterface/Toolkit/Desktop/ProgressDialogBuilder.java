/*
 * Collects the settings of one progress dialog and turns them into a TrackGridDefinition. The
 * identity, title and work visitor are fixed at construction. The with methods set the caption,
 * the step and its persistence, the work executor and the reveal executor in package-visible
 * fields, and build passes the builder itself to the TrackGridDefinition constructor. The builder
 * is single-use: after build, every setter and a second build throw IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/** A single-use builder for a progress dialog. */
public final class ProgressDialogBuilder<Value>
{
    final String identity;
    final String title;
    final ApplicationFramework.UserInterface.Toolkit.Controls.ProgressStateVisitor<Value> work;
    String caption;
    String step;
    boolean stepPersistent;
    Executor executor;
    Executor revealExecutor;
    private boolean built;

    ProgressDialogBuilder(String identity, String title,
        ApplicationFramework.UserInterface.Toolkit.Controls.ProgressStateVisitor<Value> work)
    {
        // The step starts as the empty string, while the caption and both executors stay null
        // until set.
        this.step = "";
        this.identity = Objects.requireNonNull(identity, "identity");
        this.title = Objects.requireNonNull(title, "title");
        this.work = Objects.requireNonNull(work, "work");
    }

    public ProgressDialogBuilder<Value> withCaption(String caption)
    {
        ensureNotBuilt();
        this.caption = Objects.requireNonNull(caption, "caption");
        return this;
    }

    public ProgressDialogBuilder<Value> withStep(String step)
    {
        ensureNotBuilt();
        this.step = Objects.requireNonNull(step, "step");
        return this;
    }

    public ProgressDialogBuilder<Value> withFinalStep(String step)
    {
        ensureNotBuilt();
        this.step = Objects.requireNonNull(step, "step");
        stepPersistent = true;
        return this;
    }

    public ProgressDialogBuilder<Value> withExecutor(Executor executor)
    {
        ensureNotBuilt();
        this.executor = Objects.requireNonNull(executor, "executor");
        return this;
    }

    /** Delays revealing the dialog by the given number of milliseconds. */
    public ProgressDialogBuilder<Value> withRevealDelay(long delay)
    {
        // The delay is validated before the built check, so a zero or negative delay throws
        // IllegalArgumentException even on a used builder. A delay of 250 becomes a delayed
        // executor that runs tasks 250 ms after they are submitted.
        if (delay <= 0L)
            throw new IllegalArgumentException("a reveal's delay must be positive");
        return withRevealExecutor(
            CompletableFuture.delayedExecutor(delay, TimeUnit.MILLISECONDS));
    }

    ProgressDialogBuilder<Value> withRevealExecutor(Executor executor)
    {
        ensureNotBuilt();
        this.revealExecutor = Objects.requireNonNull(executor, "executor");
        return this;
    }

    public TrackGridDefinition<Value> build()
    {
        ensureNotBuilt();
        // The builder is marked built before the caption check, so a build that fails on a blank
        // caption such as "  " still uses it up. A null caption is allowed.
        built = true;
        if (caption != null && caption.isBlank())
            throw new IllegalArgumentException("a progress dialog's step caption needs words");
        return new TrackGridDefinition<>(this);
    }

    private void ensureNotBuilt()
    {
        if (built)
            throw new IllegalStateException("a progress dialog builder is used once");
    }
}
