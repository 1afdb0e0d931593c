package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;

import java.util.Objects;
import java.util.function.BiConsumer;

/** Opens dialog windows owned by one window; they take its theme and its application name. */
final class WindowBackend implements WindowHost {
    private final Window2 owner;
    private final DiagnosticSink diagnostics;

    WindowBackend(Window2 owner, DiagnosticSink diagnostics) {
        this.owner = Objects.requireNonNull(owner, "window");
        this.diagnostics = Objects.requireNonNull(diagnostics, "diagnostics");
    }

    /**
     * {@code completed} learns of the shown window (or the failure); the request's open listener
     * is told when the window has closed, which ends the dialog's session.
     */
    @Override
    public void open(ShowRequest request, BiConsumer<? super Window2, ? super Throwable> completed) {
        WindowBuilder builder = owner.builder(request.model(), request.title(), request.semanticId(),
                        owner.specification.semanticApplicationName(), request.root())
                .withDiagnostics(diagnostics)
                .withCommands(request.entries())
                .withLayout(request.tree())
                .withSizeConstraints(request.sizeConstraints())
                .withInitialSizePolicy(request.sizePolicy())
                .withInitialPlacement(request.placement())
                .withPlacement(request.modality())
                .withCloseResponder(request.closeResponder());
        if (request.hasCloseHandler()) {
            builder.withHandler(request.closeHandler());
        }
        WindowHandler ended = request.openListener();
        if (ended != null) {
            builder.setResultHandler((window, event) -> ended.handle(window));
        }
        builder.showWithCallback(completed);
    }

    @Override
    public DiagnosticSink diagnostics() {
        return diagnostics;
    }
}
