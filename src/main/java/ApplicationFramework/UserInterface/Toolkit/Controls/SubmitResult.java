package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;

/**
 * What submitting a prepared update hands over: its items, or none with the failure that refused it.
 *
 * @param items   the items to run; empty when the submission failed
 * @param failure why the submission failed, or {@code null}
 */
record SubmitResult(List<UpdateItem> items, Throwable failure) {
}
