package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Caption;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextEditingVocabulary;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

/**
 * Opens each dialog as the primary window of its own launch on the window backend; the factories
 * are asked anew for every window.
 */
final class BackendFactory implements WindowHost {
    private final Iterable<WindowBackendProvider> providers;
    private final DiagnosticSink diagnostics;
    private final Supplier<Theme> themeFactory;
    private final Supplier<PathChooserStrings> settingsFactory;
    private final Supplier<TextEditingVocabulary> layoutFactory;
    private final Supplier<Caption> metricsFactory;
    private final WindowLifecycleListener registry;

    BackendFactory(Iterable<WindowBackendProvider> providers, DiagnosticSink diagnostics,
                   Supplier<Theme> themeFactory, Supplier<PathChooserStrings> settingsFactory,
                   Supplier<TextEditingVocabulary> layoutFactory, Supplier<Caption> metricsFactory,
                   WindowLifecycleListener registry) {
        this.providers = Objects.requireNonNull(providers, "providers");
        this.diagnostics = Objects.requireNonNull(diagnostics, "diagnostics");
        this.themeFactory = Objects.requireNonNull(themeFactory, "themeFactory");
        this.settingsFactory = Objects.requireNonNull(settingsFactory, "settingsFactory");
        this.layoutFactory = Objects.requireNonNull(layoutFactory, "layoutFactory");
        this.metricsFactory = Objects.requireNonNull(metricsFactory, "metricsFactory");
        this.registry = Objects.requireNonNull(registry, "registry");
    }

    @Override
    public void open(ShowRequest request, BiConsumer<? super Window2, ? super Throwable> completed) {
        WindowLauncher.launch(providers, request, completed, themeFactory, settingsFactory.get(),
                layoutFactory.get(), metricsFactory.get(), diagnostics, registry);
    }

    @Override
    public DiagnosticSink diagnostics() {
        return diagnostics;
    }

    @Override
    public PathChooserStrings defaultText() {
        return settingsFactory.get();
    }

    @Override
    public WindowLifecycleListener defaultListener() {
        return registry;
    }
}
