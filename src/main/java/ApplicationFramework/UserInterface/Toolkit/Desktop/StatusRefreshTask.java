package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;

/** Counts the entries of the current listing and refreshes the dialog's status with that count. */
final class StatusRefreshTask implements Runnable {

  final PathChooserDialog owner;

  StatusRefreshTask(PathChooserDialog owner) {
    this.owner = Objects.requireNonNull(owner);
  }

  @Override
  public void run() {
    // The count stays a long all the way to updateStatus, with no narrowing.
    long size = this.owner.entryCounter.count(this.owner.currentListing);
    this.owner.updateStatus(size);
  }
}
