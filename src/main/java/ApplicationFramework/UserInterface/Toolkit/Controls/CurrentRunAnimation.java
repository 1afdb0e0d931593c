package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Action that makes a run of a rich-text block its current run, or clears it with
 * {@link RichTextBlock#NO_CURSOR_INDEX}.
 */
final class CurrentRunAnimation extends ControlAction {
  /** Block whose current run changes. */
  final RichTextBlock host;
  private final int run;

  CurrentRunAnimation(RichTextBlock host, int run) {
    this.host = Objects.requireNonNull(host);
    this.run = run;
  }

  @Override
  public Outcome computeResult() {
    // Checked against the text the block holds when the write runs.
    RichTextBlock.checkRunIndex(run, host.text);
    if (host.cursorIndex == run) {
      return Outcome.UNCHANGED;
    }
    host.cursorIndex = run;
    return Outcome.CHANGED;
  }
}
