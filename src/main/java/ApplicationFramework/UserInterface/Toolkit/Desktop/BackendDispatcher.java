/*
 * Routes UI scheduling through a published delegate scheduler, and until one is set through the
 * backend provider's event thread. The owner-thread check falls back to the captured dispatch
 * thread. The volatile fields make a delegate or thread set on one thread visible to callers on
 * others.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;

final class BackendDispatcher implements UiScheduler {
  private final WindowBackendProvider provider;
  /**
   * Stays null until captureDispatchThread runs, so before that isOwnerThread returns false on
   * every thread unless a delegate answers.
   */
  private volatile Thread dispatchThread;
  private volatile UiScheduler delegate;

  BackendDispatcher(WindowBackendProvider provider) {
    this.provider = provider;
  }

  final void captureDispatchThread() {
    dispatchThread = Thread.currentThread();
  }

  void setDelegate(UiScheduler newDelegate) {
    delegate = newDelegate;
  }

  @Override
  public boolean isOwnerThread() {
    // The delegate is read once into a local, so the null check and the call always use the same
    // scheduler.
    var published = delegate;
    return published == null ? Thread.currentThread() == dispatchThread : published.isOwnerThread();
  }

  /**
   * Runs the task on the delegate once one is set, otherwise on the provider's event thread.
   */
  @Override
  public void post(Runnable task) {
    var published = delegate;
    if (published != null) {
      published.post(task);
    } else {
      provider.runOnEventThread(task);
    }
  }

  @Override
  public void postQueued(Runnable task) {
    var published = delegate;
    if (published != null) {
      published.postQueued(task);
    } else {
      provider.runOnEventThread(task);
    }
  }
}
