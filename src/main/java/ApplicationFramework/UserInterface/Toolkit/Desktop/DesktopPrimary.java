/*
 * Holds the startup settings of a desktop application primary as final fields, each copied once
 * from a DesktopPrimaryBuilder in the package-private constructor and then read through getters.
 * The static factories return that builder: create passes the given theme straight through, while
 * createWithDefaults and createWithOptions first build a ThemeOpener with PackagedThemeRegistry
 * and seed the builder with the opener's theme and the opener itself. Construction enforces two
 * rules: the maximum window count must be 1 to 256, and a maximized placement state cannot be
 * combined with a modal presentation. Ten settings are held as Optional values; the error handler
 * is instead stored as a plain reference and wrapped on read.
 */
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
 * The immutable startup specification of a desktop application primary,
 * assembled through the builder returned by the static factories.
 *
 * <p>A modal primary cannot start maximized, and the maximum window count
 * must lie between 1 and 256.
 */
public final class DesktopPrimary {

    /**
     * Identity, name, title, provider and theme are the five values every factory passes into the
     * builder's constructor.
     */
    private final SemanticId semanticIdentity;
    private final String semanticApplicationName;
    private final String title;
    private final ProviderSource provider;
    private final Theme theme;
    /**
     * Taken from the builder as an Optional; the getter returns this same Optional rather than
     * wrapping a nullable reference.
     */
    private final Optional<DiagnosticSink> diagnostics;
    private final CloseResponder closeResponder;
    private final WindowHandler windowHandler;
    private final WindowLifecycleListener lifecycleListener;
    private final PreferenceChangeHandler preferenceHandler;
    /**
     * Stored only after validateMaximumWindowCount accepts it, so any constructed instance holds a
     * value from 1 to 256.
     */
    private final int maximumWindowCount;
    private final ChooserPresentation chooserPresentation;
    private final PathChooserStrings chooserStrings;
    private final TextEditingVocabulary textVocabulary;
    private final Caption caption;
    /**
     * Kept as a plain reference; getErrorHandler wraps it with Optional.ofNullable, so a null here
     * reads as an empty Optional.
     */
    private final ErrorReporter errorHandler;
    private final WindowSizeConstraints sizeRules;
    private final InitialWindowSizePolicy initialSizePolicy;
    /**
     * Read by the constructor's maximized-with-modal check, so it must be non-null by then or
     * construction fails with NullPointerException.
     */
    private final InitialPlacement placement;
    /**
     * Its isModal answer, not the separate modal flag, is what the constructor's maximized check
     * consults.
     */
    private final WindowModality presentation;
    private final WindowIconSet windowIcons;
    private final Optional<PngWindowIcon> applicationIcon;
    private final Optional<WindowListener> fileDropHandler;
    private final Optional<CommandName> applicationCommands;
    private final Optional<CommandName> commandBindings;
    private final Optional<WindowEventListener> closeHandler;
    private final Optional<CloseRequestHandler> closeRequestHandler;
    private final Optional<ControlSpec> rootSpec;
    /**
     * Filled by createWithThemeOpener through setThemeOpener; create never calls setThemeOpener.
     */
    private final Optional<ThemeOpener> themeOpener;
    private final Optional<HandlerCommand> applicationMenu;
    private final boolean resizable;
    private final boolean closable;
    private final boolean minimizable;
    /**
     * Copied as given and not consulted by the constructor's placement check, which reads
     * presentation instead.
     */
    private final boolean modal;
    private final boolean focusable;
    private final boolean visible;

    /**
     * Assigns every field before the placement rule is tested, while the window count is checked
     * during copying; either failure throws IllegalArgumentException and no instance is produced.
     * Example: a builder with a maximized placement and a modal presentation gets all fields
     * assigned and then throws.
     */
    DesktopPrimary(DesktopPrimaryBuilder builder) {
        semanticIdentity = builder.semanticIdentity;
        semanticApplicationName = builder.semanticApplicationName;
        title = builder.title;
        provider = builder.provider;
        theme = builder.theme;
        diagnostics = builder.diagnostics;
        closeResponder = builder.closeResponder;
        windowHandler = builder.windowHandler;
        lifecycleListener = builder.lifecycleListener;
        preferenceHandler = builder.preferenceHandler;
        maximumWindowCount = validateMaximumWindowCount(builder.maximumWindowCount);
        chooserPresentation = builder.chooserPresentation;
        chooserStrings = builder.chooserStrings;
        textVocabulary = builder.textVocabulary;
        caption = builder.caption;
        errorHandler = builder.errorHandler;
        sizeRules = builder.sizeRules;
        initialSizePolicy = builder.initialSizePolicy;
        placement = builder.placement;
        presentation = builder.presentation;
        windowIcons = builder.windowIcons;
        applicationIcon = builder.applicationIcon;
        fileDropHandler = builder.fileDropHandler;
        applicationCommands = builder.applicationCommands;
        commandBindings = builder.commandBindings;
        closeHandler = builder.closeHandler;
        closeRequestHandler = builder.closeRequestHandler;
        rootSpec = builder.rootSpec;
        themeOpener = builder.themeOpener;
        applicationMenu = builder.applicationMenu;
        resizable = builder.resizable;
        closable = builder.closable;
        minimizable = builder.minimizable;
        modal = builder.modal;
        focusable = builder.focusable;
        visible = builder.visible;
        // Both conditions must hold to throw: a maximized state with a modeless presentation
        // passes, as does a restored state with a modal one.
        if (placement.getState().isMaximized() && presentation.isModal()) {
            throw new IllegalArgumentException("a modal desktop application primary cannot start maximized");
        }
    }

    /**
     * Builds with the theme exactly as given and sets no theme opener.
     */
    public static DesktopPrimaryBuilder create(SemanticId id, String applicationName, String title,
                                               ProviderSource provider, Theme theme) {
        return new DesktopPrimaryBuilder(id, applicationName, title, provider, theme);
    }

    /**
     * Routes the theme through PackagedThemeRegistry.createOpener without a transform; the
     * builder's theme then comes from the opener's getTheme, not directly from the argument.
     */
    public static DesktopPrimaryBuilder createWithDefaults(SemanticId id, String applicationName, String title,
                                                           ProviderSource provider, Theme theme) {
        return createWithThemeOpener(id, applicationName, title, provider, PackagedThemeRegistry.createOpener(theme));
    }

    /**
     * Creates a builder with a theme opener built from the theme and the
     * given transform.
     */
    public static DesktopPrimaryBuilder createWithOptions(SemanticId id, String applicationName, String title,
                                                          ProviderSource provider, Theme theme,
                                                          ThemeTransform transform) {
        // Same path as createWithDefaults, but the transform goes to the opener, and the builder's
        // theme is whatever that opener's getTheme returns.
        return createWithThemeOpener(id, applicationName, title, provider,
                PackagedThemeRegistry.createOpener(theme, transform));
    }

    /**
     * Reads the theme from the opener before constructing the builder, so the builder starts with
     * the theme the opener reports, then stores the opener itself; both opener-based factories
     * share this path.
     */
    private static DesktopPrimaryBuilder createWithThemeOpener(SemanticId id, String applicationName, String title,
                                                        ProviderSource provider, ThemeOpener opener) {
        Theme theme = opener.getTheme();
        DesktopPrimaryBuilder builder = new DesktopPrimaryBuilder(id, applicationName, title, provider, theme);
        builder.setThemeOpener(opener);
        return builder;
    }

    public SemanticId getIdentity() {
        return semanticIdentity;
    }

    public String getName() {
        return semanticApplicationName;
    }

    public String getTitle() {
        return title;
    }

    public ProviderSource getProvider() {
        return provider;
    }

    public Theme getTheme() {
        return theme;
    }

    public Optional<DiagnosticSink> getDiagnostics() {
        return diagnostics;
    }

    public CloseResponder getCloseResponder() {
        return closeResponder;
    }

    public WindowHandler getWindowHandler() {
        return windowHandler;
    }

    public WindowLifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    public PreferenceChangeHandler getPreferenceHandler() {
        return preferenceHandler;
    }

    public int getMaximumWindowCount() {
        return maximumWindowCount;
    }

    public ChooserPresentation getChooserPresentation() {
        return chooserPresentation;
    }

    public PathChooserStrings getChooserStrings() {
        return chooserStrings;
    }

    public TextEditingVocabulary getTextVocabulary() {
        return textVocabulary;
    }

    public Caption getCaption() {
        return caption;
    }

    /**
     * Wraps the stored reference on each call, giving an empty Optional when the stored handler is
     * null.
     */
    public Optional<ErrorReporter> getErrorHandler() {
        return Optional.ofNullable(errorHandler);
    }

    public WindowSizeConstraints getSizeRules() {
        return sizeRules;
    }

    public InitialWindowSizePolicy getInitialSizePolicy() {
        return initialSizePolicy;
    }

    public InitialPlacement getPlacement() {
        return placement;
    }

    public WindowModality getPresentation() {
        return presentation;
    }

    public WindowIconSet getWindowIcons() {
        return windowIcons;
    }

    public Optional<PngWindowIcon> getApplicationIcon() {
        return applicationIcon;
    }

    public Optional<WindowListener> getFileDropHandler() {
        return fileDropHandler;
    }

    public Optional<CommandName> getApplicationCommands() {
        return applicationCommands;
    }

    public Optional<CommandName> getCommandBindings() {
        return commandBindings;
    }

    public Optional<WindowEventListener> getCloseHandler() {
        return closeHandler;
    }

    public Optional<CloseRequestHandler> getCloseRequestHandler() {
        return closeRequestHandler;
    }

    public Optional<ControlSpec> getRootSpec() {
        return rootSpec;
    }

    /**
     * Package-private, like getApplicationMenu: these two settings are readable only inside this
     * package.
     */
    Optional<ThemeOpener> getThemeOpener() {
        return themeOpener;
    }

    Optional<HandlerCommand> getApplicationMenu() {
        return applicationMenu;
    }

    public boolean getResizable() {
        return resizable;
    }

    public boolean getClosable() {
        return closable;
    }

    public boolean getMinimizable() {
        return minimizable;
    }

    public boolean getModal() {
        return modal;
    }

    public boolean getFocusable() {
        return focusable;
    }

    public boolean getVisible() {
        return visible;
    }

    /**
     * Rejects values at or below zero and above 256; the bounds are inclusive, so 0 and 257 throw
     * while 1 and 256 are returned unchanged.
     */
    private static int validateMaximumWindowCount(int maximumWindowCount) {
        if (maximumWindowCount <= 0 || maximumWindowCount > 256) {
            throw new IllegalArgumentException("maximumWindowCount must be between 1 and 256");
        }
        return maximumWindowCount;
    }

    private static String validateSemanticName(String name) {
        String result = Objects.requireNonNull(name, "semanticApplicationName");
        if (result.isBlank()) {
            throw new IllegalArgumentException("semanticApplicationName must not be blank");
        }
        return result;
    }
}
