/*
 * Shows one window described by a ShowRequest and reports the window, or the reason it failed, to
 * a completion callback. launch builds a DesktopPrimary through buildPipeline, with the launcher
 * as both close responder and provider source, then starts it through WindowBackends. The stage
 * result comes back through accept, which forwards it to onOutcome. onOutcome completes the
 * internal future with the window that handle recorded, or with the failure. The callback is
 * attached before the backend starts, so it also receives a RuntimeException thrown synchronously
 * while launching.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Caption;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextEditingVocabulary;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

final class WindowLauncher
    implements CloseResponder, ProviderSource,
               BiConsumer
{
    private final ShowRequest request;
    private final CompletableFuture<Window2> result =
        new CompletableFuture<>();
    /**
     * Written by handle and read by onOutcome; it is volatile so the recorded window is visible to
     * whichever thread completes the stage.
     */
    private volatile Window2 launchedWindow;

    private WindowLauncher(ShowRequest request)
    {
        this.request = Objects.requireNonNull(request, "request");
    }

    static void launch(Iterable<WindowBackendProvider> backendProviders,
        ShowRequest request,
        BiConsumer<? super Window2, ? super Throwable> completion,
        Supplier<Theme> theme,
        PathChooserStrings pathChooserStrings,
        TextEditingVocabulary textVocabulary,
        Caption caption,
        ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics,
        WindowLifecycleListener lifecycle)
    {
        var launcher = new WindowLauncher(request);
        // The theme supplier and the pipeline run outside the try, so failures there propagate to
        // the caller and never reach completion.
        var primary = launcher.buildPipeline(
            theme.get(), pathChooserStrings, textVocabulary, caption,
            diagnostics, lifecycle);
        launcher.result.whenComplete(completion);
        try
        {
            WindowBackends.launch(backendProviders, primary)
                .getStage().whenComplete(launcher);
        }
        catch (RuntimeException exception)
        {
            launcher.result.completeExceptionally(exception);
        }
    }

    @Override
    public DialogProvider provide()
    {
        // Builds a fresh DialogProvider from the request on every call.
        return new DialogProvider(request.root(), request.entries(), request.tree());
    }

    @Override
    public void handle(Window2 window, UiBatch batch)
    {
        // The window is recorded before delegating, so a later successful outcome can still
        // complete with it if the request's responder throws.
        launchedWindow = Objects.requireNonNull(window, "launchedWindow");
        request.closeResponder().handle(window, batch);
    }

    public void onOutcome(SetupResult outcome, Throwable failure)
    {
        if (failure != null)
        {
            result.completeExceptionally(unwrap(failure));
        }
        else if (outcome.succeeded())
        {
            var window = Objects.requireNonNull(launchedWindow, "window");
            result.complete(window);
        }
        else
        {
            var cause = outcome.failure().orElseThrow();
            result.completeExceptionally(cause);
        }
    }

    private DesktopPrimary buildPipeline(Theme theme,
        PathChooserStrings pathChooserStrings,
        TextEditingVocabulary textVocabulary,
        Caption caption,
        ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics,
        WindowLifecycleListener lifecycle)
    {
        var identity = request.semanticId();
        var title = request.title();
        // The title fills two arguments, and this launcher is passed as the close responder;
        // withProviderSource below passes it again as the provider source.
        var builder = DesktopPrimary.createWithDefaults(identity, title, title,
            this, theme);
        builder.withDiagnostics(diagnostics);
        builder.withPathChooserStrings(pathChooserStrings);
        builder.withTextVocabulary(textVocabulary);
        builder.withCaption(caption);
        builder.withLifecycle(lifecycle);
        builder.withSettings(request.sizeConstraints());
        builder.withPresentation(request.modality());
        builder.withBinding(request.sizePolicy());
        builder.withPlacement(request.placement());
        builder.withProviderSource(this);
        builder.withMaximumWindowCount(request.maximumWindowCount());
        // A close handler is set only when the request has one; otherwise none is set on the
        // builder.
        if (request.hasCloseHandler())
            builder.withCloseHandler(request.closeHandler());
        return builder.build();
    }

    private static Throwable unwrap(Throwable failure)
    {
        var cause = failure.getCause();
        // Only a CompletionException that has a cause is unwrapped. One wrapping an IOException
        // yields the IOException, while one with no cause is returned unchanged.
        if (failure instanceof CompletionException && cause != null)
            return cause;
        return failure;
    }

    @Override
    public void accept(Object outcome, Object failure)
    {
        // Because the BiConsumer is raw, the launcher itself can be passed to whenComplete, and
        // the arguments are cast to SetupResult and Throwable here.
        onOutcome((SetupResult) outcome, (Throwable) failure);
    }
}
