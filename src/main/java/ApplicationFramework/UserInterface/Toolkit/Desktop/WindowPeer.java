package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

/** Backend peer for one realized window. */
public interface WindowPeer {
    void close();

    /** Returns a future that completes when this peer is ready. */
    CompletionStage<Void> whenReady();

    /**
     * Backends that do not override this report UNSUPPORTED instead of throwing.
     */
    default WindowAttentionOutcome placementPolicy() {
        return WindowAttentionOutcome.UNSUPPORTED;
    }

    /**
     * The default ignores the request and never actually throws IOException.
     */
    default ExternalOpenOutcome openExternal(OpenRequest request) throws IOException {
        return ExternalOpenOutcome.UNSUPPORTED;
    }

    /** Whether this peer can be maximized; false by default. */
    default boolean isMaximizable() {
        return false;
    }

    /**
     * Returns whether the native window owns keyboard focus. Peers that cannot
     * observe native focus throw.
     */
    default boolean observesNativeFocus() {
        // Unlike the other defaults, this one throws. Callers must expect
        // UnsupportedOperationException from peers that do not override it.
        throw new UnsupportedOperationException("this window peer does not observe exact native focus");
    }

    /** Returns whether this peer has a modal open in progress; false by default. */
    default boolean isModalOpen() {
        return false;
    }

    void setTitle(String title);

    void setPointerShape(WindowPointerShape shape);

    /** Activates and focuses the window. */
    void activate();

    /** Returns a future that completes when this peer closes. */
    CompletionStage<Void> whenClosed();

    /** Returns this peer's current pointer observation. */
    default DisplayProfile pointerState() {
        return DisplayProfile.unobserved();
    }

    /** Returns this peer's current window placement reading. */
    default WindowPlacementReading focusState() {
        return WindowPlacementReading.unknown();
    }

    CompletionStage<PathSelectionResult> present(ChooserRequest request);

    /**
     * The default completes at once with UNSUPPORTED and ignores both the document and the
     * destination.
     */
    default CompletionStage<PrintOutcome> captureImage(
            ApplicationFramework.UserInterface.Toolkit.Core.Render.PdfDocument document, String destinationPath) {
        return CompletableFuture.completedStage(PrintOutcome.UNSUPPORTED);
    }
}
