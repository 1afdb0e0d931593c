package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.GraphicsEnvironment;

/**
 * Initializes AWT and the default screen's graphics configuration on a background thread, so the
 * first window does not pay for it. A failure is recorded in {@link ToolkitPreparer#failure}.
 */
final class GraphicsPreparationTask implements Runnable {
    @Override
    public void run() {
        try {
            ToolkitPreparer.isAssistiveTechnologyEnabled();
            GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .getDefaultScreenDevice().getDefaultConfiguration();
        } catch (Throwable failure) {
            ToolkitPreparer.failure.compareAndSet(null, failure);
        }
    }
}
