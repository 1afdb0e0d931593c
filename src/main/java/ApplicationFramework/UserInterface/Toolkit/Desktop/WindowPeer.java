package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

/** Backend peer for one realized window. */
public interface WindowPeer {
    /** Shows the window. */
    void show();

    /** Brings the window to the front; the stage completes once the request has run. */
    CompletionStage<Void> activate();

    /**
     * Backends that do not override this report UNSUPPORTED instead of throwing.
     */
    default WindowAttentionOutcome requestAttention() {
        return WindowAttentionOutcome.UNSUPPORTED;
    }

    /**
     * The default ignores the request and never actually throws IOException.
     */
    default ExternalOpenOutcome openExternal(OpenRequest request) throws IOException {
        return ExternalOpenOutcome.UNSUPPORTED;
    }

    /** Whether this peer observes native focus; false by default. */
    default boolean observesNativeFocus() {
        return false;
    }

    /**
     * Returns whether the native window owns keyboard focus. Peers that cannot
     * observe native focus throw.
     */
    default boolean isNativeFocused() {
        // Unlike the other defaults, this one throws. Callers must expect
        // UnsupportedOperationException from peers that do not override it.
        throw new UnsupportedOperationException("this window peer does not observe exact native focus");
    }

    /** Refits the window's height to its content; false by default, when nothing is refitted. */
    default boolean fitContentHeight() {
        return false;
    }

    void setTitle(String title);

    void setPointerShape(WindowPointerShape shape);

    /** Starts disposing the window. */
    void dispose();

    /** Returns a future that completes when this peer closes. */
    CompletionStage<Void> whenClosed();

    /** Returns the profile of the display this peer's window is on, once observed. */
    default DisplayProfile displayProfile() {
        return DisplayProfile.unobserved();
    }

    /** Returns this peer's current window placement reading. */
    default WindowPlacementReading placementReading() {
        return WindowPlacementReading.unknown();
    }

    CompletionStage<PathSelectionResult> selectPath(ChooserRequest request);

    /**
     * Prints the document under the job name. The default completes at once with UNSUPPORTED and
     * ignores both.
     */
    default CompletionStage<PrintOutcome> print(
            ApplicationFramework.UserInterface.Toolkit.Core.Render.PdfDocument document, String jobName) {
        return CompletableFuture.completedStage(PrintOutcome.UNSUPPORTED);
    }
}
