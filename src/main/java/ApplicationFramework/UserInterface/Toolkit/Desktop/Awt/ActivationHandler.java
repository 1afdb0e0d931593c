/*
 * Runs the user's activation of one native menu item. It first deactivates the item binder, if one
 * is bound. It then passes the menu and item keys to the claim and observes the returned future
 * through an ActivationFailureHandler. Failures thrown at once and failures that complete the
 * future later are both reported under the same application-menu.activate key, so listeners see a
 * single error kind.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.ApplicationMenuClaim;
import ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener;

import java.util.Objects;

/// User activation from a native item through the public activation port.
final class ActivationHandler implements Runnable {

  private final ApplicationMenuClaim claim;
  private final SemanticId activeKey;
  private final SemanticId inactiveKey;
  private final WindowPeerListener failureListener;
  /**
   * Set at most once, by bind. NativeAppMenu binds only check items and checkable commands, so for
   * other commands it stays null and run skips the deactivate step.
   */
  private ItemBinder binding;

  ActivationHandler(
      ApplicationMenuClaim claim,
      SemanticId activeKey,
      SemanticId inactiveKey,
      WindowPeerListener failureListener) {
    this.claim = claim;
    this.activeKey = activeKey;
    this.inactiveKey = inactiveKey;
    this.failureListener = failureListener;
  }

  @Override
  public void run() {
    if (binding != null) {
      binding.deactivate();
    }
    try {
      var future = claim.measure(activeKey, inactiveKey);
      var failure = new ActivationFailureHandler(failureListener);
      ReceiptFuture.observe(
          future.getStage().toCompletableFuture(),
          failure);
    } catch (RuntimeException | Error applicationMenuFailure) {
      failureListener.onError("application-menu.activate", applicationMenuFailure);
    }
  }

  final void bind(ItemBinder binder) {
    // A second bind is rejected, so one handler never deactivates two bindings.
    if (binding != null) {
      throw new IllegalStateException("native application-menu activation is already bound");
    }
    binding = Objects.requireNonNull(binder, "binding");
  }

}
