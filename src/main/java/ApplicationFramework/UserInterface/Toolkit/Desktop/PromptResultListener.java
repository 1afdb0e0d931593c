package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;

/**
 * Completion callback for the overwrite-confirmation prompt; it commits only an accepted result.
 */
final class PromptResultListener implements CompletionCallback {

    private final PathEntry entry;

    final PathChooserDialog chooser;

    /**
     * A listener completing {@code entry} upon confirmation.
     *
     * @param chooser the owning chooser
     * @param entry   the pending selection
     */
    PromptResultListener(PathChooserDialog chooser, PathEntry entry) {
        this.chooser = Objects.requireNonNull(chooser);
        this.entry = entry;
    }

    @Override
    public void onComplete(boolean accepted, String name) {
        // Cleared before the result is checked, so row activation works again whether the prompt
        // was accepted or declined.
        chooser.pendingRequest = null;
        if (accepted) {
            chooser.select(entry, name);
        }
    }
}
