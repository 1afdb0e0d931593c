/*
 * Writes a new string into the card's package-visible value field when applied, and reports
 * VALUE_CHANGED only on a real change.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

// Action that replaces the card's displayed value; an equal value reports
// UNCHANGED.
final class StatisticValueAction extends ControlAction {
  final StatisticCard card;
  private final String value;

  StatisticValueAction(StatisticCard card, String value) {
    this.card = Objects.requireNonNull(card);
    this.value = value;
  }

  @Override protected Outcome computeResult() {
    // A match returns UNCHANGED without writing, so repeating an equal write causes no update.
    if (card.value.equals(value)) {
      return Outcome.UNCHANGED;
    }
    card.value = value;
    return Outcome.VALUE_CHANGED;
  }

  @Override protected boolean isLocked() {
    return true;
  }
}
