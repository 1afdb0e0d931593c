/*
 * Runnable that first ticks the window clock, then starts a pulse on the scheduler and observes
 * that pulse's completion, forwarding the result to the given future through a FutureCompletion
 * created with false as its flag. The future is handed over without any checks.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

final class CompleteRevisionTask implements Runnable {

    final PulseScheduler content;

    private final CompletableFuture<Long> future;

    CompleteRevisionTask(PulseScheduler content, CompletableFuture future) {
        this.content = Objects.requireNonNull(content);
        this.future = future;
    }

    @Override
    public void run() {
        this.content.window.clock.tick();
        ReceiptFuture.observe(this.content.startPulse().completion(), new FutureCompletion(this.future, false));
    }
}
