/*
 * Launches the updater-progress window and turns its setup outcome into a five-element result
 * array. launchInteractiveWithCompletion parses the arguments, builds the close gate, controller
 * and content provider, and builds the window. It then maps the launch stage's result through
 * toResult and runs the cleanup that shuts the controller down unless the result is a success. A
 * failure while building or launching shuts the controller down at once and is rethrown.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DesktopPrimary;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DesktopPrimaryBuilder;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowBackends;
import ApplicationFramework.UserInterface.Toolkit.Desktop.SetupResult;

import java.util.Objects;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

/**
 * Launch entry of the {@code updater-progress} presentation: one fixed-size
 * window showing a heading, a status line, a progress bar and a percentage.
 */
public final class UpdaterProgress {

    static final SemanticId screenKey = key("updaterProgress");

    /**
     * Index 1 of every result array holds this value.
     */
    static final Boolean FALSE_FLAG = Boolean.FALSE;

    private UpdaterProgress() {
    }

    /**
     * Parses the arguments, launches the window, and maps its result.  Close
     * requests are acknowledged to {@code peer} with a {@code UPP1} frame.
     *
     * @return {@code [true, false, revision, null, controller]} on success,
     *         otherwise {@code [false, false, null, throwable, null]}
     */
    public static CompletionStage<Object[]> launchInteractiveWithCompletion(String[] args,
            Function<byte[], CompletionStage<byte[]>> peer) {
        // Argument parsing and gate creation run before the controller exists, so their exceptions
        // propagate with nothing to shut down.
        UpdaterArguments arguments = UpdaterArguments.of(args);
        RequestGate requestGate = new RequestGate(peer);
        ProgressController controller = new ProgressController();
        try {
            ContentProvider contentSource = new ContentProvider(arguments, controller);
            DesktopPrimary window = createWindow(arguments, contentSource, requestGate);
            // whenComplete passes the mapped array or failure through unchanged; a toResult
            // exception, such as a negative revision, fails the stage and so triggers shutdown.
            CompletionStage<Object[]> result = WindowBackends.launch(window).getStage()
                    .thenApply(new ResultMapper(controller))
                    .whenComplete(new CompletionCleanup(controller));
            return result;
        } catch (RuntimeException | Error contractViolation) {
            controller.shutdown();
            throw contractViolation;
        }
    }

    static DesktopPrimary createWindow(UpdaterArguments arguments,
            ContentProvider contentSource, RequestGate requestGate) {
        UpdaterArguments checkedArguments = Objects.requireNonNull(arguments, "arguments");
        ContentProvider checkedContentSource =
                Objects.requireNonNull(contentSource, "application");
        RequestGate checkedRequestGate =
                Objects.requireNonNull(requestGate, "closeRequestHandler");

        String title = checkedArguments.title();
        Theme theme = getTheme();
        DesktopPrimaryBuilder window = DesktopPrimary.create(screenKey, title, title,
                checkedContentSource, theme);
        // Passing 430 by 130 for all three size pairs gives the window one fixed size.
        window.withConstraints(WindowSizeConstraints.ofBounded(430, 130, 430, 130, 430, 130));
        window.sizePolicy(InitialWindowSizePolicy.authored());
        window.maximumWindowCount(1);
        window.contentSource(checkedContentSource);
        window.closeHandler(checkedRequestGate);
        return window.build();
    }

    static Object[] toResult(SetupResult result, ProgressController controller) {
        SetupResult checkedResult = Objects.requireNonNull(result, "result");
        ProgressController checkedController =
                Objects.requireNonNull(controller, "controller");
        if (!checkedResult.succeeded()) {
            // A failed setup result must carry its failure; if it is empty, orElseThrow throws
            // NoSuchElementException.
            Throwable failure = checkedResult.failure().orElseThrow();
            return new Object[] { Boolean.FALSE, FALSE_FLAG, null, failure, null };
        }
        long shown = checkedResult.revision().orElseThrow();
        if (shown < 0) {
            throw new IllegalArgumentException("shown updater-progress revision must not be negative");
        }
        // Layout: success flag, FALSE_FLAG, revision, failure, controller; a revision of 7 gives
        // [TRUE, FALSE, 7, null, controller].
        return new Object[] { Boolean.TRUE, FALSE_FLAG, shown, null, checkedController };
    }

    static Theme getTheme() {
        return BuiltInThemes.defaultTheme();
    }

    private static SemanticId key(String segment) {
        return SemanticPath.parse(segment).getId();
    }
}
