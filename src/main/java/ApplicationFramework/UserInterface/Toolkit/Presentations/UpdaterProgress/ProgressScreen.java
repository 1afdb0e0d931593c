/*
 * Builds the updater-progress control tree and turns each progress snapshot into one batched UI
 * update. The constructor creates the controls; attach must then bind the window content exactly
 * once, and applyBatch puts the bar into indeterminate mode during setup. Each render takes a
 * fresh batch from the attached content's current state, sets status, bar and percent text
 * together, and returns the commit's future, so one snapshot appears as one update.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlVisibility;
import ApplicationFramework.UserInterface.Toolkit.Controls.DeterminateProgress;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaddingContainer;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicator;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.Objects;

/** Controls of the updater-progress window and their updates per snapshot. */
final class ProgressScreen {

    static final SemanticId HEADING_KEY = key("updaterProgress.heading");
    static final SemanticId STATUS_KEY = key("updaterProgress.status");
    static final SemanticId PROGRESS_KEY = key("updaterProgress.progress");
    static final SemanticId PERCENT_KEY = key("updaterProgress.percent");
    static final SemanticId ROOT_KEY = key("updaterProgress.root");
    /**
     * Percent text used whenever no number is shown: at start, in the indeterminate case and after
     * finishing.
     */
    static final String SEPARATOR = " ";

    private final TextLabel heading;
    private final TextLabel status;
    private final ProgressIndicator progress;
    private final TextLabel percent;
    private final BaseControl root;
    private WindowContent content;

    ProgressScreen(UpdaterArguments arguments, ProgressController controller) {
        UpdaterArguments checkedArguments = Objects.requireNonNull(arguments, "arguments");
        ProgressController checkedController = Objects.requireNonNull(controller, "controller");
        heading = new TextLabel(HEADING_KEY, "Updater progress heading",
                checkedArguments.heading());
        status = new TextLabel(STATUS_KEY, "Updater progress status",
                checkedArguments.status());
        // The bar starts as a determinate 0 of 100; applyBatch switches it to indeterminate during
        // setup.
        progress = ProgressIndicator.builder(PROGRESS_KEY, "Updater progress",
                new DeterminateProgress(0L, 100L)).build();
        percent = new TextLabel(PERCENT_KEY, "Updater progress percent", SEPARATOR);

        // The lifetime control comes first in the column but is collapsed; it closes the
        // controller when the tree unmounts.
        LifetimeControl lifetime = new LifetimeControl(
                key("updaterProgress.lifecycle"), "Updater progress lifetime",
                checkedController);
        ColumnLayout body = new ColumnLayout(key("updaterProgress.column"),
                "Updater progress content", List.of(lifetime, heading, status, progress, percent));
        root = new PaddingContainer(ROOT_KEY, "Updater progress", body);
    }

    BaseControl getRoot() {
        return root;
    }

    TextLabel getHeading() {
        return heading;
    }

    TextLabel getStatus() {
        return status;
    }

    ProgressIndicator getProgress() {
        return progress;
    }

    TextLabel getPercent() {
        return percent;
    }

    void attach(WindowContent attachedContent) {
        WindowContent checkedContent = Objects.requireNonNull(attachedContent, "content");
        // A second attach throws rather than replacing the content, so renders keep one target.
        if (content != null) {
            throw new IllegalStateException("updater-progress screen is already attached");
        }
        content = checkedContent;
    }

    void applyBatch(UiBatch setupBatch) {
        UiBatch checkedBatch = Objects.requireNonNull(setupBatch, "batch");
        // Only the bar changes in setup; heading and status keep the texts taken from the
        // arguments.
        progress.setIndeterminate(checkedBatch);
    }

    UiFuture<Long> render(ProgressSnapshot snapshot) {
        ProgressSnapshot checkedSnapshot = Objects.requireNonNull(snapshot, "snapshot");
        WindowContent attachedContent = content;
        // render before attach throws, so the window's setup handler must run first.
        if (attachedContent == null) {
            throw new IllegalStateException("updater-progress screen is not attached");
        }
        UiBatch batch = attachedContent.getCurrentState().newBatch();
        status.animateText(batch, TextSource.of(checkedSnapshot.status()));
        // Finished is tested before indeterminate, so a finished snapshot always hides the bar
        // whatever else it reports.
        if (checkedSnapshot.isFinished()) {
            progress.setVisibilityInBatch(batch, ControlVisibility.HIDDEN);
            percent.animateText(batch, TextSource.of(SEPARATOR));
        } else if (checkedSnapshot.isIndeterminate()) {
            progress.setVisibilityInBatch(batch, ControlVisibility.VISIBLE);
            progress.setIndeterminate(batch);
            percent.animateText(batch, TextSource.of(SEPARATOR));
        } else {
            // Determinate case: a percent of 42 sets the bar to 42 of 100 and the text to "42%".
            progress.setVisibilityInBatch(batch, ControlVisibility.VISIBLE);
            int current = checkedSnapshot.percent();
            progress.setValueInBatch(batch, new DeterminateProgress(current, 100L));
            percent.animateText(batch, TextSource.of(current + "%"));
        }
        // All changes go out in one commit, so status, bar and percent update together; the
        // returned future comes from that commit.
        return batch.commit();
    }

    private static SemanticId key(String segment) {
        return SemanticPath.parse(segment).getId();
    }
}
