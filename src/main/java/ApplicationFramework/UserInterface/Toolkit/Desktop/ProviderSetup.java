package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * One launch of a desktop application primary, run by the provider on its event thread: it
 * creates the backend's event queue and the window manager, builds the primary window, fills its
 * first batch through the close responder, and hands the rest to {@link SetupCompletion}.
 */
public final class ProviderSetup implements Runnable {
    private final WindowBackendProvider provider;
    private final DesktopPrimary primary;
    private final CompletableFuture<SetupResult> completion;
    private final BackendDispatcher dispatcher;

    ProviderSetup(WindowBackendProvider provider, DesktopPrimary primary,
                  CompletableFuture<SetupResult> completion, BackendDispatcher dispatcher) {
        this.provider = Objects.requireNonNull(provider, "provider");
        this.primary = Objects.requireNonNull(primary, "primary");
        this.completion = Objects.requireNonNull(completion, "completion");
        this.dispatcher = Objects.requireNonNull(dispatcher, "dispatcher");
    }

    /**
     * A failure before the window exists completes the launch and is rethrown here; a later one
     * tears the window down first (see {@link WindowBackends#failSetup}).
     */
    @Override
    public void run() {
        dispatcher.captureDispatchThread();
        DiagnosticSink diagnostics = primary.getDiagnostics().orElseGet(provider::getDiagnostics);
        Window2 window = null;
        try {
            provider.setDiagnostics(diagnostics);
            PlatformWindowBackend backend = Objects.requireNonNull(provider.createEventQueue(), "window backend");
            dispatcher.setDelegate(backend.getLoop().getScheduler());
            ApplicationWindowManager manager = new ApplicationWindowManager(provider, backend, primary, diagnostics);
            // The desktop's settings reach the manager and the preference handler from here on.
            SystemPreferencesWatcher.start(provider, manager,
                    SystemPreferences.withDefaults("the desktop's settings are not read yet"),
                    true, true, primary.getPreferenceHandler());
            DialogProvider content = Objects.requireNonNull(primary.getProvider().provide(), "primary content");
            WindowBuilder builder = Window2.builderFor(manager,
                            WindowBackends.primaryWindowFor(primary.getIdentity()), primary.getTitle(),
                            primary.getIdentity(), primary.getName(), content.root(), primary.getTheme())
                    .withDiagnostics(diagnostics)
                    .withCommands(content.entries())
                    .withLayout(content.tree())
                    .withWindowIcons(primary.getWindowIcons())
                    .withSizeConstraints(primary.getSizeRules())
                    .withInitialSizePolicy(primary.getInitialSizePolicy())
                    .withInitialPlacement(primary.getPlacement())
                    .withPlacement(primary.getPresentation());
            primary.getApplicationIcon().ifPresent(builder::withApplicationIcon);
            primary.getFileDropHandler().ifPresent(builder::withListener);
            primary.getCloseRequestHandler().ifPresent(builder::withHandler);
            primary.getThemeOpener().ifPresent(builder::withThemeOpener);
            window = builder.create();
            window.beginInitialSetup();
            UiBatch batch = window.getWindowContent().getCurrentState().newBatch();
            primary.getCloseResponder().handle(window, batch);
            ReceiptFuture.observe(batch.commit().stage(),
                    new SetupCompletion(completion, dispatcher, diagnostics, window, primary.getWindowHandler()));
        } catch (Throwable failure) {
            WindowBackends.failSetup(completion, dispatcher, diagnostics, window,
                    "desktop-application.setup", "desktop application launch failed", failure);
        }
    }
}
