package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

import javax.accessibility.AccessibleContext;

/** Deferred task that reports a context change without an accessible context to the owner's notifier. */
final class DeferredContextUpdate implements Runnable {

    final AccessibilityBridge owner;

    DeferredContextUpdate(AccessibilityBridge owner) {
        // A null owner fails when the task is created, not later when it runs on another thread.
        this.owner = Objects.requireNonNull(owner);
    }

    @Override public void run() {
        // The notifier is read when the task runs, not when it is created, so whichever notifier
        // is current then gets the report.
        owner.contextNotifier.contextChanged((AccessibleContext) null, false);
    }
}
