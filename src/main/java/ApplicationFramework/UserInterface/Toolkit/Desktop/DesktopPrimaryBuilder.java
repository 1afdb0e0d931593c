package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Caption;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandName;
import ApplicationFramework.UserInterface.Toolkit.Controls.ErrorReporter;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextEditingVocabulary;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;
import java.util.Optional;

/**
 * Mutable collector of a {@link DesktopPrimary}; the primary copies every field when
 * {@link #build()} runs. Each setter has a {@code with}/{@code set} name and a bare name.
 */
public final class DesktopPrimaryBuilder {

    final SemanticId semanticIdentity;
    final String semanticApplicationName;
    final String title;
    final ProviderSource provider;
    final Theme theme;
    Optional<DiagnosticSink> diagnostics = Optional.empty();
    CloseResponder closeResponder = CloseResponder.noOp();
    WindowHandler windowHandler = WindowHandler.noOp();
    WindowLifecycleListener lifecycleListener = NoOpWindowListener.NONE;
    PreferenceChangeHandler preferenceHandler = PreferenceChangeHandler.defaultHandler();
    int maximumWindowCount = 1;
    ChooserPresentation chooserPresentation = ChooserPresentation.TOOLKIT_WINDOW;
    PathChooserStrings chooserStrings = PathChooserStrings.defaults();
    TextEditingVocabulary textVocabulary = TextEditingVocabulary.getDefault();
    Caption caption = Caption.getDefault();
    ErrorReporter errorHandler;
    WindowSizeConstraints sizeRules = WindowSizeConstraints.defaults();
    InitialWindowSizePolicy initialSizePolicy = InitialWindowSizePolicy.defaults();
    InitialPlacement placement = InitialPlacement.ofState(WindowPlacementState.RESTORED);
    WindowModality presentation = WindowModality.MODELESS;
    WindowIconSet windowIcons = WindowIconSet.empty();
    Optional<PngWindowIcon> applicationIcon = Optional.empty();
    Optional<WindowListener> fileDropHandler = Optional.empty();
    Optional<CommandName> applicationCommands = Optional.empty();
    Optional<CommandName> commandBindings = Optional.empty();
    Optional<WindowEventListener> closeHandler = Optional.empty();
    Optional<CloseRequestHandler> closeRequestHandler = Optional.empty();
    Optional<ControlSpec> rootSpec = Optional.empty();
    Optional<ThemeOpener> themeOpener = Optional.empty();
    Optional<HandlerCommand> applicationMenu = Optional.empty();
    boolean resizable = true;
    boolean closable = true;
    boolean minimizable = true;
    boolean modal;
    boolean focusable = true;
    boolean visible = true;

    DesktopPrimaryBuilder(SemanticId id, String applicationName, String title,
                          ProviderSource provider, Theme theme) {
        this.semanticIdentity = Objects.requireNonNull(id, "id");
        this.semanticApplicationName = Objects.requireNonNull(applicationName, "applicationName");
        this.title = Objects.requireNonNull(title, "title");
        this.provider = Objects.requireNonNull(provider, "provider");
        this.theme = Objects.requireNonNull(theme, "theme");
    }

    void setThemeOpener(ThemeOpener opener) {
        this.themeOpener = Optional.of(opener);
    }

    public DesktopPrimaryBuilder withConstraints(WindowSizeConstraints constraints) {
        this.sizeRules = Objects.requireNonNull(constraints, "constraints");
        return this;
    }

    public DesktopPrimaryBuilder setSizeConstraints(WindowSizeConstraints constraints) {
        return withConstraints(constraints);
    }

    public DesktopPrimaryBuilder sizePolicy(InitialWindowSizePolicy policy) {
        this.initialSizePolicy = Objects.requireNonNull(policy, "policy");
        return this;
    }

    public DesktopPrimaryBuilder setInitialSizePolicy(InitialWindowSizePolicy policy) {
        return sizePolicy(policy);
    }

    /** The count is checked by {@link DesktopPrimary} when built: 1 to 256. */
    public DesktopPrimaryBuilder maximumWindowCount(int count) {
        this.maximumWindowCount = count;
        return this;
    }

    public DesktopPrimaryBuilder setMaximumWindowCount(int count) {
        return maximumWindowCount(count);
    }

    /** The responder that fills each new window's content at setup. */
    public DesktopPrimaryBuilder contentSource(CloseResponder responder) {
        this.closeResponder = Objects.requireNonNull(responder, "responder");
        return this;
    }

    public DesktopPrimaryBuilder setContentSource(CloseResponder responder) {
        return contentSource(responder);
    }

    /** The handler asked when the user tries to close the window. */
    public DesktopPrimaryBuilder closeHandler(CloseRequestHandler handler) {
        this.closeRequestHandler = Optional.of(handler);
        return this;
    }

    public DesktopPrimaryBuilder withSettings(WindowSizeConstraints constraints) {
        return withConstraints(constraints);
    }

    public DesktopPrimaryBuilder withBinding(InitialWindowSizePolicy policy) {
        return sizePolicy(policy);
    }

    public DesktopPrimaryBuilder withMaximumWindowCount(int count) {
        return maximumWindowCount(count);
    }

    public DesktopPrimaryBuilder withProviderSource(CloseResponder responder) {
        return contentSource(responder);
    }

    public DesktopPrimaryBuilder withCloseHandler(CloseRequestHandler handler) {
        return closeHandler(handler);
    }

    public DesktopPrimaryBuilder withDiagnostics(DiagnosticSink sink) {
        this.diagnostics = Optional.of(sink);
        return this;
    }

    public DesktopPrimaryBuilder withPathChooserStrings(PathChooserStrings strings) {
        this.chooserStrings = Objects.requireNonNull(strings, "strings");
        return this;
    }

    public DesktopPrimaryBuilder withTextVocabulary(TextEditingVocabulary vocabulary) {
        this.textVocabulary = Objects.requireNonNull(vocabulary, "vocabulary");
        return this;
    }

    public DesktopPrimaryBuilder withCaption(Caption value) {
        this.caption = Objects.requireNonNull(value, "caption");
        return this;
    }

    public DesktopPrimaryBuilder withLifecycle(WindowLifecycleListener listener) {
        this.lifecycleListener = Objects.requireNonNull(listener, "listener");
        return this;
    }

    public DesktopPrimaryBuilder withPresentation(WindowModality modality) {
        this.presentation = Objects.requireNonNull(modality, "presentation");
        return this;
    }

    public DesktopPrimaryBuilder withPlacement(InitialPlacement value) {
        this.placement = Objects.requireNonNull(value, "placement");
        return this;
    }

    public DesktopPrimary build() {
        return new DesktopPrimary(this);
    }
}
