/*
 * Starts background threads that prepare AWT graphics and fonts early, but only on Windows with a
 * display; elsewhere each call returns at once. The threads are daemons, so they never keep the
 * JVM running. failure holds a Throwable, null until one is stored, and getFailure returns it.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ToolkitPreparer {
    static final String GRAPHICS_THREAD_NAME = "Toolkit graphics preparation";
    static final String FONT_THREAD_NAME = "Toolkit font preparation";
    static final String ASSISTIVE_TECHNOLOGIES_PROPERTY = "javax.accessibility.assistive_technologies";

    private static final String DIALOG_FONT_NAME = "Dialog";
    private static final int DEFAULT_FONT_SIZE = 12;
    private static final String SAMPLE_TEXT = "Mg";

    private static final AtomicBoolean started = new AtomicBoolean();
    static final AtomicReference<Throwable> failure = new AtomicReference<>();

    private ToolkitPreparer() {
    }

    public static void prepareGraphics() {
        if (OperatingSystem.current() != OperatingSystem.WINDOWS || GraphicsEnvironment.isHeadless()) {
            return;
        }

        // compareAndSet lets exactly one caller per process start the graphics thread.
        if (!started.compareAndSet(false, true)) {
            return;
        }

        Thread thread = new Thread(new GraphicsPreparationTask(), GRAPHICS_THREAD_NAME);
        thread.setDaemon(true);
        thread.start();
    }

    public static void prepareFonts(String otherFontFamily, boolean J2dTextAntialiasing, boolean advancedJ2dTextAntialiasing) {
        OperatingSystem os = OperatingSystem.current();
        if (otherFontFamily == null || otherFontFamily.isBlank() || os != OperatingSystem.WINDOWS || GraphicsEnvironment.isHeadless()) {
            return;
        }

        // Runs on the calling thread before the font thread starts, so the fontconfig property is
        // settled first. Unlike graphics preparation, every qualifying call starts a new font
        // thread.
        FontConfigSetup.initialize();

        // Bit 0 carries J2dTextAntialiasing and bit 1 the advanced flag: both true gives 3, only
        // advanced gives 2.
        int contrast = (J2dTextAntialiasing ? 1 : 0) | (advancedJ2dTextAntialiasing ? 2 : 0);
        Thread thread = new Thread(new FontPreparationTask(otherFontFamily, contrast), FONT_THREAD_NAME);
        thread.setDaemon(true);
        thread.start();
    }

    public static Throwable getFailure() {
        return failure.get();
    }

    static boolean isAssistiveTechnologyEnabled() throws ClassNotFoundException {
        // Loads and initializes java.awt.Toolkit before the property is read, so any value set
        // during that initialization is seen; throws if the class cannot be found.
        Class.forName(Toolkit.class.getName());
        String value = System.getProperty(ASSISTIVE_TECHNOLOGIES_PROPERTY);
        return value != null && !value.isBlank();
    }

    static void warmUpFont(String familyName, int style, FontRenderContext fontRenderContext) {
        // Line metrics and bounds for "Mg" at 12 points are computed and discarded, so these calls
        // are made only for their side effects.
        Font font = new Font(familyName, style, DEFAULT_FONT_SIZE);
        char[] text = SAMPLE_TEXT.toCharArray();
        font.getLineMetrics(text, 0, text.length, fontRenderContext);
        font.getStringBounds(SAMPLE_TEXT, fontRenderContext);
    }
}
