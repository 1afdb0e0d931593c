/*
 * Shows a path chooser window that is modal to an owner window and reports the choice through a
 * future. open wraps a CompletableFuture in a UiFuture bound to the owner's scheduler. It then
 * runs start at once on the owner thread or posts it through ChooserStarter. start claims the
 * manager's pending-dialog slot, builds the PathChooserDialog presenter and its window, and shows
 * it. The presenter's onResult and the window's handle both complete the future through finish,
 * which acts only once.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.time.ZoneId;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

final class ModalPathChooser implements EventHandler, ResultListener {
    private static final String TITLE = "Path chooser";
    private static final int DEFAULT_WIDTH = 520;
    private static final int DEFAULT_HEIGHT = 380;
    private static final int MAX_WIDTH = 820;
    private static final int MAX_HEIGHT = 560;

    private final Window2 owner;
    private final ChooserRequest request;
    /**
     * Completed only through finish, so the first result or failure wins.
     */
    private final CompletableFuture<PathSelectionResult> future;
    /**
     * presenter and dialog are set during start and cleared by handle; the getters return null
     * before start and after the window's result event.
     */
    private PathChooserDialog presenter;
    private Window2 dialog;
    /**
     * Set by the first finish call; any later result or failure is dropped.
     */
    private boolean finished;

    private ModalPathChooser(
        final Window2 owner,
        final ChooserRequest request,
        final CompletableFuture<PathSelectionResult> future
    ) {
        this.owner = owner;
        this.request = request;
        this.future = future;
    }

    static UiFuture<PathSelectionResult> open(
        final Window2 owner,
        final ChooserRequest request
    ) {
        // Null arguments fail here on the calling thread, before anything is scheduled.
        final Window2 checkedOwner = Objects.requireNonNull(owner, "owner");
        final ChooserRequest checkedRequest = Objects.requireNonNull(request, "request");
        final UiScheduler scheduler = checkedOwner.manager.getSchedulerOwner();
        final CompletableFuture<PathSelectionResult> future = new CompletableFuture<>();
        final UiFuture<PathSelectionResult> result = UiFuture.ofScheduled(future, scheduler);
        final ModalPathChooser pathDialog = new ModalPathChooser(checkedOwner, checkedRequest, future);
        // On the owner thread, start runs synchronously, so when open returns the window is
        // already shown or the future has already failed.
        if (scheduler.isOwnerThread()) {
            pathDialog.start();
            return result;
        }
        final ChooserStarter starter = new ChooserStarter(pathDialog);
        // If posting throws, the failure completes the future instead of propagating, so the
        // caller still gets the UiFuture.
        try {
            scheduler.post(starter);
        } catch (RuntimeException | Error failure) {
            future.completeExceptionally(failure);
        }
        return result;
    }

    void start() {
        try {
            final ApplicationWindowManager manager = owner.manager;
            // When the manager refuses the pending-dialog slot, the request's rejection reason
            // becomes an IllegalStateException in the future.
            if (!manager.setPendingDialog(this)) {
                final String reason = request.getRejection().getReason();
                finish(null, new IllegalStateException(reason));
                return;
            }
            final LocalFileAccess localFiles = new LocalFileAccess(manager.getFileSystemView());
            final PathTrasher trasher = manager.getTrashSource();
            final SemanticPath scope = ChooserKey.SCOPE;
            // The system time zone and format locale are read once per dialog and handed to the
            // presenter.
            final ZoneId id = ZoneId.systemDefault();
            final Locale locale = Locale.getDefault(Locale.Category.FORMAT);
            final WindowContent content = owner.getWindowContent();
            final Theme theme = content.getSkinSource();
            final ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens = theme.getTokens();
            final ArgbColor textColor = tokens.get(ThemeTokens.text);
            final int metric = ThemeMetrics.metricFor(tokens, 16);
            final ChooserStyle chooserStyle = ChooserStyle.create(
                content.getRenderContext(),
                tokens,
                FileChooserModel.shortDateTimeFormatter(locale)
            );
            final PathChooserDialog chooser = new PathChooserDialog(
                request,
                localFiles,
                trasher,
                scope,
                this,
                id,
                locale,
                chooserStyle,
                textColor,
                metric
            );
            // The presenter is published before the window is built; dialog is assigned only after
            // create succeeds.
            presenter = chooser;
            final BaseControl root = chooser.getRootControl();
            final String windowName = request.getWindowName();
            final SemanticId appId = scope.resolve("application");
            final WindowBuilder builder = owner.createBuilder(
                ChooserKey.PATH_CHOOSER_LABEL,
                windowName,
                appId,
                TITLE,
                root,
                theme
            );
            final List semanticNodes = chooser.getSemanticNodes();
            final ControlTree controlTree = chooser.getControlTree();
            builder.withSemanticNodes(semanticNodes);
            builder.withControlTree(controlTree);
            // Registering this object as event handler is what routes the window's result event to
            // handle.
            builder.withModality(WindowModality.OWNER_MODAL);
            builder.withEventHandler(this);
            // The window prefers 520 by 380 and is capped at 820 by 560.
            final WindowSizeConstraints sizeRule = WindowSizeConstraints.ofPreferredWithMaximum(DEFAULT_WIDTH, DEFAULT_HEIGHT, MAX_WIDTH, MAX_HEIGHT);
            final InitialWindowSizePolicy sizePolicy = InitialWindowSizePolicy.authored();
            builder.withSizeRule(sizeRule);
            builder.withSizePolicy(sizePolicy);
            final Window2 window = builder.create();
            dialog = window;
            window.getWindowContent().selectEdgeToEdge();
            chooser.setWindow(window);
            window.show();
        } catch (final Throwable failure) {
            finish(null, failure);
        }
    }

    /**
     * The future is completed before the window receives its outcome, so the empty result that
     * handle later passes to finish is ignored. A present path maps to ACCEPTED and an absent path
     * to CANCELLED. When no window exists yet, only the future is completed.
     */
    @Override
    public void onResult(final PathSelectionResult result) {
        final PathSelectionResult checked = Objects.requireNonNull(result, "result");
        final Window2 current = dialog;
        if (current == null) {
            finish(checked, null);
            return;
        }
        finish(checked, null);
        current.submitResult(checked.hasPath() ? WindowResultOutcome.ACCEPTED : WindowResultOutcome.CANCELLED);
    }

    /**
     * Drops references to the window and presenter and releases the pending slot. If nothing has
     * completed the future yet, as when the window closes without a choice, it completes with an
     * empty result.
     */
    @Override
    public void handle(final Window2 window, final WindowResultEvent event) {
        dialog = null;
        presenter = null;
        owner.manager.clearPendingDialog(this);
        finish(PathSelectionResult.empty(), null);
    }

    Window2 getDialog() {
        return dialog;
    }

    PathChooserDialog getPresenter() {
        return presenter;
    }

    /**
     * result may be null only when failure is set. Only the failure path clears the pending dialog
     * here; on success, handle releases it.
     */
    private void finish(final PathSelectionResult result, final Throwable failure) {
        if (finished) {
            return;
        }
        finished = true;
        if (failure != null) {
            owner.manager.clearPendingDialog(this);
            future.completeExceptionally(failure);
            return;
        }
        future.complete(result);
    }
}
