package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Font;
import java.awt.font.FontRenderContext;

/**
 * Loads a font family's plain and bold faces on a background thread. Bit 0 of the contrast turns
 * antialiasing on, bit 1 fractional metrics. A failure is recorded in
 * {@link ToolkitPreparer#failure}.
 */
final class FontPreparationTask implements Runnable {
    private final String familyName;
    private final int contrast;

    FontPreparationTask(String familyName, int contrast) {
        this.familyName = familyName;
        this.contrast = contrast;
    }

    @Override
    public void run() {
        try {
            FontRenderContext context = new FontRenderContext(null, (contrast & 1) != 0, (contrast & 2) != 0);
            ToolkitPreparer.warmUpFont(familyName, Font.PLAIN, context);
            ToolkitPreparer.warmUpFont(familyName, Font.BOLD, context);
        } catch (Throwable failure) {
            ToolkitPreparer.failure.compareAndSet(null, failure);
        }
    }
}
