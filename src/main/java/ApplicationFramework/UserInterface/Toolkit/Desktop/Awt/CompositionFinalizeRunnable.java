package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

/**
 * Runs finalization on the event dispatch thread; finalizeComposition re-checks state, so a stale
 * run does nothing.
 */
final class CompositionFinalizeRunnable implements Runnable {
    final AwtInputMethodAdapter adapter;

    CompositionFinalizeRunnable(AwtInputMethodAdapter adapter1) {
        Objects.requireNonNull(adapter1);

        adapter = adapter1;
    }

    @Override
    public void run() {
        adapter.finalizeComposition();
    }
}
