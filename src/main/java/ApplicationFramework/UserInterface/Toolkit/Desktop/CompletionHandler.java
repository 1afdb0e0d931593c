package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;

/**
 * Receives the prompted answer.
 *
 * <p>The dialog's active prompt is cleared; a confirmed answer is handed to the dialog, a canceled one is discarded.
 */
final class CompletionHandler implements AnswerCallback {

  final PathChooserDialog owner;

  CompletionHandler(PathChooserDialog owner) {
    this.owner = Objects.requireNonNull(owner);
  }

  @Override
  public void onAnswer(boolean accepted, String answer) {
    // Cleared before applyAnswer runs, so a prompt opened while applying the answer is not wiped
    // afterwards. A canceled answer is dropped.
    this.owner.activePrompt = null;
    if (accepted) {
      this.owner.applyAnswer(answer);
    }
  }
}
