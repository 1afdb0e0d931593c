/*
 * Forwards a failed asynchronous application-menu activation to the window-peer listener. As the
 * completion callback of the activation future, it gets the receipt and the failure together.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener;

import java.util.function.BiConsumer;

/// Translates asynchronous native-menu activation failure into an observed error.
final class ActivationFailureHandler implements BiConsumer<Long, Throwable> {

  private final WindowPeerListener failureListener;

  ActivationFailureHandler(WindowPeerListener failureListener) {
    this.failureListener = failureListener;
  }

  public void reportActivationFailure(Long receipt, Throwable failure) {
    // A normal completion brings a null failure and is ignored. The receipt is never read.
    if (failure != null) {
      failureListener.onError("application-menu.activate", failure);
    }
  }

  @Override
  public void accept(Long receipt, Throwable failure) {
    reportActivationFailure(receipt, failure);
  }

}
