package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowTitleBar;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

/**
 * One-shot builder for an application window. Once {@link #create()} or an asynchronous open has
 * been called, the builder is closed and rejects further use.
 */
public final class WindowBuilder {
    private final ApplicationWindowManager manager;
    private final Window2 owner;
    private final DialogModel windowId;
    private final String title;
    private final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticApplicationId;
    private final String applicationName;
    private final ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl root;
    private final Theme theme;
    private ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics;
    private List<ApplicationFramework.UserInterface.Toolkit.Controls.Command> commands;
    private ControlTree commandBindings;
    private ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints sizeConstraints;
    private ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy initialSizePolicy;
    private InitialPlacement initialPlacement;
    private WindowModality modality;
    private Optional<EventHandler> resultHandler;
    private Optional<WindowListener> fileDropHandler;
    private Optional<CloseRequestHandler> closeRequestHandler;
    private Optional<WindowCallback> focusHandler;
    /**
     * This is package-visible because WindowOpener reads it after build.
     */
    Optional<CloseResponder> closeResponder = Optional.empty();
    private Optional<ThemeOpener> themeOpener;
    private boolean quitRouting;
    private WindowIconSet windowIcons;
    private Optional<PngWindowIcon> applicationIcon;
    private Optional<ApplicationFramework.UserInterface.Toolkit.Controls.ApplicationMenuPlacement> menuPlacement;
    private WindowTitleBar titleBar;
    /**
     * create and startShow clear this before opening, so a build that throws still leaves the
     * builder closed and it cannot be retried.
     */
    private boolean open = true;

    /**
     * A null owner means a primary window. A null theme means build takes the owner's skin.
     */
    WindowBuilder(ApplicationWindowManager manager, Window2 owner, DialogModel windowId,
                   String title, ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticApplicationId,
                   String applicationName,
                   ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl root, Theme theme) {
        this.manager = Objects.requireNonNull(manager, "manager");
        this.owner = owner;
        this.windowId = Objects.requireNonNull(windowId, "id");
        this.semanticApplicationId = Objects.requireNonNull(semanticApplicationId, "semanticApplicationId");
        this.applicationName = WindowDefinition.normalizeApplicationName(applicationName);
        // This depends on the normalized application name assigned just above, so these two
        // assignments must stay in this order.
        this.title = WindowDefinition.titleOrDefault(title, this.applicationName);
        this.root = Objects.requireNonNull(root, "root");
        this.theme = theme;
        // An owned window starts with its owner's diagnostics sink; withDiagnostics can replace
        // it.
        diagnostics = owner == null ? ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink.defaultSink() : owner.specification.diagnostics();
        commands = List.of();
        commandBindings = ControlTree.defaults();
        sizeConstraints = ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints.defaults();
        initialSizePolicy = ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy.authored();
        initialPlacement = InitialPlacement.ofState(WindowPlacementState.RESTORED);
        modality = WindowModality.MODELESS;
        resultHandler = Optional.empty();
        fileDropHandler = Optional.empty();
        closeRequestHandler = Optional.empty();
        focusHandler = Optional.empty();
        themeOpener = Optional.empty();
        windowIcons = WindowIconSet.empty();
        applicationIcon = Optional.empty();
        menuPlacement = Optional.empty();
        titleBar = WindowTitleBar.none();
    }

    public WindowBuilder withDiagnostics(ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics) {
        checkOpen();
        this.diagnostics = Objects.requireNonNull(diagnostics, "value");
        return this;
    }

    public WindowBuilder withCommands(List<? extends ApplicationFramework.UserInterface.Toolkit.Controls.Command> commands) {
        checkOpen();
        // List.copyOf rejects null elements and takes a copy, so later changes to the caller's
        // list do not reach the window.
        this.commands = List.copyOf(Objects.requireNonNull(commands, "value"));
        return this;
    }

    public WindowBuilder withLayout(ControlTree layout) {
        checkOpen();
        this.commandBindings = Objects.requireNonNull(layout, "value");
        return this;
    }

    public WindowBuilder withWindowIcons(WindowIconSet windowIcons) {
        checkOpen();
        this.windowIcons = Objects.requireNonNull(windowIcons, "value");
        return this;
    }

    /** Sets the size constraints; they are scaled by the theme's density when the window is built. */
    public WindowBuilder withSizeConstraints(ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints constraints) {
        checkOpen();
        this.sizeConstraints = Objects.requireNonNull(constraints, "value");
        return this;
    }

    public WindowBuilder withInitialSizePolicy(ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy policy) {
        checkOpen();
        this.initialSizePolicy = Objects.requireNonNull(policy, "value");
        return this;
    }

    public WindowBuilder withInitialPlacement(InitialPlacement initialPlacement) {
        checkOpen();
        this.initialPlacement = Objects.requireNonNull(initialPlacement, "value");
        return this;
    }

    /** Sets the modality; a primary window has no owner and cannot be owner-modal. */
    public WindowBuilder withPlacement(WindowModality modality) {
        checkOpen();
        WindowModality value = Objects.requireNonNull(modality, "value");
        // owner is fixed at construction, so this check cannot be bypassed by calling setters in
        // another order.
        if (owner == null && value.blocksApplication()) {
            throw new IllegalArgumentException(
                    "a primary window opening has no owner and cannot be owner-modal");
        }
        this.modality = value;
        return this;
    }

    /** Sets the result handler; a primary window has no opener and is rejected. */
    public WindowBuilder withResultHandler(EventHandler handler) {
        checkOpen();
        EventHandler value = Objects.requireNonNull(handler, "value");
        if (owner == null) {
            throw new IllegalArgumentException("a primary window opening has no opener and cannot report a result");
        }
        resultHandler = Optional.of(value);
        return this;
    }

    /** Package-only variant that also accepts a primary window. */
    WindowBuilder setResultHandler(EventHandler handler) {
        checkOpen();
        resultHandler = Optional.of(Objects.requireNonNull(handler, "value"));
        return this;
    }

    public WindowBuilder withListener(WindowListener listener) {
        checkOpen();
        this.fileDropHandler = Optional.of(Objects.requireNonNull(listener, "value"));
        return this;
    }

    public WindowBuilder withHandler(CloseRequestHandler handler) {
        checkOpen();
        this.closeRequestHandler = Optional.of(Objects.requireNonNull(handler, "value"));
        return this;
    }

    /** Runs the responder with the window's first batch before the window is shown. */
    WindowBuilder withCloseResponder(CloseResponder responder) {
        checkOpen();
        closeResponder = Optional.of(Objects.requireNonNull(responder, "value"));
        return this;
    }

    public WindowBuilder withCallback(WindowCallback callback) {
        checkOpen();
        this.focusHandler = Optional.of(Objects.requireNonNull(callback, "value"));
        return this;
    }

    /** Sets the title bar; its part, if any, must be the exact descendant of the root found by its id. */
    public WindowBuilder withTitleBar(WindowTitleBar value) {
        checkOpen();
        WindowTitleBar bar = Objects.requireNonNull(value, "value");
        Optional<ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl> part = bar.part();
        if (part.isPresent()) {
            ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl exact = part.orElseThrow();
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId id = exact.semanticId();
            // This compares by identity: a control that is equal but not the same instance is
            // rejected.
            if (root.findDescendant(id) != exact) {
                throw new IllegalArgumentException(
                        "the title bar part is not the exact descendant of root");
            }
        }
        titleBar = bar;
        return this;
    }

    /** Sets the theme opener; its theme must be the same instance as this builder's theme. */
    public WindowBuilder withThemeOpener(ThemeOpener value) {
        checkOpen();
        ThemeOpener owned = Objects.requireNonNull(value, "value");
        // This compares by identity. When the builder inherits the owner's theme, its theme is
        // null, so any opener with a non-null theme is rejected.
        if (theme != owned.theme()) {
            throw new IllegalArgumentException("the window theme must be the opening's exact initial theme");
        }
        themeOpener = Optional.of(owned);
        return this;
    }

    /** Primary windows only. */
    WindowBuilder withApplicationIcon(PngWindowIcon icon) {
        checkOpen();
        if (owner != null) {
            throw new IllegalStateException("an owned opening cannot mutate the application icon");
        }
        applicationIcon = Optional.of(Objects.requireNonNull(icon, "value"));
        return this;
    }

    /** Primary windows only. */
    WindowBuilder claimQuitRouting() {
        checkOpen();
        if (owner != null) {
            throw new IllegalStateException("an owned opening cannot claim application-quit routing");
        }
        quitRouting = true;
        return this;
    }

    /** Primary windows only. */
    WindowBuilder withMenuPlacement(
            ApplicationFramework.UserInterface.Toolkit.Controls.ApplicationMenuPlacement value) {
        checkOpen();
        if (owner != null) {
            throw new IllegalStateException("an owned opening cannot claim an application-menu placement");
        }
        menuPlacement = Optional.of(Objects.requireNonNull(value, "value"));
        return this;
    }

    /** Same as {@link #withCommands}. */
    public WindowBuilder setCommands(List<? extends ApplicationFramework.UserInterface.Toolkit.Controls.Command> commands) {
        return withCommands(commands);
    }

    /** Same as {@link #withCommands}. */
    WindowBuilder withSemanticNodes(List<? extends ApplicationFramework.UserInterface.Toolkit.Controls.Command> commands) {
        return withCommands(commands);
    }

    /** Same as {@link #withLayout}. */
    public WindowBuilder setControlTree(ControlTree tree) {
        return withLayout(tree);
    }

    /** Same as {@link #withLayout}. */
    public WindowBuilder withControlTree(ControlTree tree) {
        return withLayout(tree);
    }

    /** Same as {@link #withPlacement}. */
    public WindowBuilder setModality(WindowModality modality) {
        return withPlacement(modality);
    }

    /** Same as {@link #withPlacement}. */
    public WindowBuilder withModality(WindowModality modality) {
        return withPlacement(modality);
    }

    /** Same as {@link #withResultHandler}. */
    public WindowBuilder setCloseHandler(EventHandler handler) {
        return withResultHandler(handler);
    }

    /** Same as {@link #withResultHandler}. */
    public WindowBuilder withEventHandler(EventHandler handler) {
        return withResultHandler(handler);
    }

    /** Same as {@link #withSizeConstraints}. */
    public WindowBuilder withSizeRule(ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints constraints) {
        return withSizeConstraints(constraints);
    }

    /** Same as {@link #withInitialSizePolicy}. */
    public WindowBuilder setSizePolicy(ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy policy) {
        return withInitialSizePolicy(policy);
    }

    /** Same as {@link #withInitialSizePolicy}. */
    public WindowBuilder withSizePolicy(ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy policy) {
        return withInitialSizePolicy(policy);
    }

    /** Opens the window restored at the given outer bounds. */
    public WindowBuilder setBounds(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds) {
        return withInitialPlacement(InitialPlacement.ofBoundsAndState(bounds, WindowPlacementState.RESTORED));
    }

    /** Closes the builder and builds the window synchronously. */
    public Window2 create() {
        checkOpen();
        open = false;
        return build();
    }

    /** Closes the builder and opens an owned window; the future completes once it has been shown. */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Window2> showAsync() {
        return startShow(new CompletableFuture<>());
    }

    /** Like {@link #showAsync()}, additionally passing the outcome to {@code consumer}. */
    ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Window2> showWithCallback(BiConsumer<? super Window2, ? super Throwable> consumer) {
        // If startShow throws because the builder is closed or has no owner, push never completes
        // and consumer is never called.
        CompletableFuture<Window2> push = new CompletableFuture<>();
        push.whenComplete(consumer);
        return startShow(push);
    }

    /**
     * Runs the opening directly when called on the scheduler's owner thread and posts it otherwise.
     * A rejected post fails {@code future}.
     */
    private ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Window2> startShow(CompletableFuture<Window2> future) {
        checkOpen();
        // This is checked before open is cleared, so a primary builder rejected here can still use
        // create.
        if (owner == null) {
            throw new IllegalStateException(
                    "a primary window opening is built and shown by its application launch");
        }
        open = false;
        ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler scheduler = manager.scheduler();
        ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Window2> delivery =
                ApplicationFramework.UserInterface.Toolkit.Core.UiFuture.ofScheduled(future, scheduler);
        WindowOpener run = new WindowOpener(this, future);
        // On the owner thread the opening runs inline, so future may already be complete when
        // delivery is returned.
        if (scheduler.isOwnerThread()) {
            run.run();
        } else {
            try {
                scheduler.post(run);
            } catch (RuntimeException rejected) {
                // The builder is already closed at this point, so a rejected post cannot be
                // retried with it.
                future.completeExceptionally(rejected);
            }
        }
        return delivery;
    }

    /** Snapshots the builder into a window specification and opens the window. */
    final Window2 build() {
        // For example, an owned window or a modal ownerless window that asks to start maximized is
        // rejected before anything is opened.
        if (initialPlacement.getState().isMaximized()
                && (owner != null || modality.isModal())) {
            throw new IllegalArgumentException("only an ownerless modeless window can start maximized");
        }
        Theme activeTheme = theme;
        // Without a theme, the owner's current skin is used.
        boolean snapshotHint = activeTheme == null;
        // builderFor and the themed overload reject a null theme, so a null theme arrives only
        // with an owner, through the theme-less Window2.builder.
        if (snapshotHint) activeTheme = owner.getWindowContent().getSkinSource();
        // Constraints are scaled by the active theme's density before being stored in the
        // specification.
        int density = ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.density(activeTheme.getTokens());
        ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints resolvedSizeConstraints = sizeConstraints.scale(density);
        WindowDefinition specification = new WindowDefinition(
                windowId, title, semanticApplicationId, applicationName, root, activeTheme, windowIcons, applicationIcon, diagnostics,
                commands, commandBindings, menuPlacement, resolvedSizeConstraints, initialSizePolicy,
                initialPlacement, modality, resultHandler, fileDropHandler, closeRequestHandler, focusHandler,
                quitRouting);

        // The theme opener or the inherited theme may claim the hint here; otherwise the manager emits it.
        boolean hintedAtAdmission = false;
        // The hint must be claimed before opening, because whether the manager emits it depends on
        // this outcome.
        if (themeOpener.isPresent()) {
            hintedAtAdmission = PackagedThemeRegistry.claimPendingHint();
        } else if (snapshotHint) {
            hintedAtAdmission = PackagedThemeRegistry.claimInheritedHint(owner);
        }
        boolean emitHint = !hintedAtAdmission;
        Window2 opened;
        if (owner == null) {
            opened = manager.openPrimaryWindow(specification, emitHint);
        } else {
            opened = manager.openOwnedWindow(owner, specification, emitHint);
        }
        // The title bar is installed only after the window is open, and only when it names a part.
        if (titleBar.part().isPresent())
            opened.windowContent.requestTitleBar(titleBar);
        if (themeOpener.isPresent()) {
            ThemeOpener opener = themeOpener.orElseThrow();
            // On failure the opened window is torn down and the original error is rethrown.
            try {
                opener.apply(opened);
            } catch (RuntimeException | Error e) {
                closeAfterFailure(opened, e);
                throw e;
            }
        } else if (snapshotHint) {
            try {
                PackagedThemeRegistry.adoptInherited(owner, opened);
            } catch (RuntimeException | Error e) {
                closeAfterFailure(opened, e);
                throw e;
            }
        }
        return opened;
    }

    /** Closes a window whose setup failed, attaching any close failure to {@code cause}. */
    private static void closeAfterFailure(Window2 opened, Throwable cause) {
        try {
            opened.close();
        } catch (RuntimeException | Error close) {
            if (close != cause) cause.addSuppressed(close);
        }
    }

    private void checkOpen() {
        if (!open) throw new IllegalStateException("application-window builder is closed");
    }
}
