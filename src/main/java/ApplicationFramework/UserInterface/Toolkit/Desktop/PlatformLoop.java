package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextClipboard;

import java.util.Objects;

/**
 * A backend's event loop and the services bound to it: the scheduler of the loop's thread, the
 * text measurer, the text clipboard, and the modality domain its windows share.
 */
public final class PlatformLoop {
    private final UiScheduler scheduler;
    final TextMeasurer2 textMeasurer;
    private final TextClipboard textTransfer;
    final ModalRegistry modalRegistry;

    /** A loop with a modality domain of its own. */
    public PlatformLoop(UiScheduler scheduler, TextMeasurer2 textMeasurer, TextClipboard textTransfer) {
        this(scheduler, textMeasurer, textTransfer, new ModalRegistry());
    }

    public PlatformLoop(UiScheduler scheduler, TextMeasurer2 textMeasurer, TextClipboard textTransfer,
                        ModalRegistry modalRegistry) {
        this.scheduler = Objects.requireNonNull(scheduler, "scheduler");
        this.textMeasurer = Objects.requireNonNull(textMeasurer, "textMeasurer");
        this.textTransfer = Objects.requireNonNull(textTransfer, "textTransfer");
        this.modalRegistry = Objects.requireNonNull(modalRegistry, "applicationModalityDomain");
    }

    public UiScheduler getScheduler() {
        return scheduler;
    }

    public TextClipboard getTextTransfer() {
        return textTransfer;
    }
}
