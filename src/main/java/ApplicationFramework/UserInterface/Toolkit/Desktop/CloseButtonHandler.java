/*
 * Passes text-field commit events to the owning path chooser dialog, which gets commitEntry only
 * for Enter-key commits; commits from any other origin do nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.CommitHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextFieldCommitOrigin;

import java.util.Objects;

/** Forwards commits that originate from the Enter key to the dialog. */
final class CloseButtonHandler implements CommitHandler {

  final PathChooserDialog owner;

  CloseButtonHandler(PathChooserDialog owner) {
    this.owner = Objects.requireNonNull(owner);
  }

  @Override
  public void handle(ControlEvent event) {
    // Compares the origin by reference against the ENTER constant.
    if (event.getOrigin() == TextFieldCommitOrigin.ENTER) {
      this.owner.commitEntry();
    }
  }
}
