/*
 * Runnable that dispatchFlush posts to the AWT event queue so finalizeComposition runs on the
 * event dispatch thread.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

final class CompositionFinalizeRunnable implements Runnable {
    final AwtInputMethodAdapter adapter;

    CompositionFinalizeRunnable(AwtInputMethodAdapter adapter) {
        Objects.requireNonNull(adapter);

        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.finalizeComposition();
    }
}
