/*
 * Carries a group, its expected host and a target id. effectKind asserts host access, then writes
 * the group's selectedItemId directly, without going through select, so no handler task is
 * scheduled. It returns NOOP when the id is already selected, and UNCHANGED after changing it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/* Mutation that sets the selected item of a menu radio group. */
final class SelectItemAction extends Mutation {
  final MenuRadioGroup owner;

  private final ControlPeer expectedHost;

  private final SemanticId value;

  SelectItemAction(
      final MenuRadioGroup group, final ControlPeer expectedHost, final SemanticId value) {
    super();
    this.owner = Objects.requireNonNull(group);
    this.expectedHost = Objects.requireNonNull(expectedHost, "expectedHost");
    this.value = Objects.requireNonNull(value, "value");
  }

  @Override
  Outcome effectKind() {
    this.expectedHost.assertAccess();
    if (this.owner.selectedItemId.equals(this.value)) {
      return Outcome.NOOP;
    }
    this.owner.selectedItemId = this.value;
    return MenuRadioGroup.UNCHANGED;
  }

  @Override
  boolean isTransient() {
    return true;
  }
}
