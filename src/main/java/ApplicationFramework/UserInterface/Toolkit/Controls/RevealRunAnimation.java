package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Action that asks for a run of a rich-text block to be revealed: the run's bounds become pending and are
 * reported with the next semantics pass.
 */
final class RevealRunAnimation extends ControlAction {
  /** Block whose run is revealed. */
  final RichTextBlock host;
  private final int run;

  RevealRunAnimation(RichTextBlock host, int run) {
    this.host = Objects.requireNonNull(host);
    this.run = run;
  }

  @Override
  public Outcome computeResult() {
    RichTextBlock.checkRunIndex(run, host.text);
    host.pendingHitIndex = run;
    return Outcome.CHANGED;
  }
}
