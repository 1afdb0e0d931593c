/*
 * Completion callback for the release stage started by ApplicationMenuClaim.close. On success it
 * finishes the claim on its window, and on any failure it dismisses the claim instead. The
 * accepted value is not used.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.BiConsumer;

final class MenuClaimCloser implements BiConsumer<Long, Throwable> {

	private final ApplicationMenuClaim claim;

	MenuClaimCloser(ApplicationMenuClaim claim) {
		this.claim = claim;
	}

	public void onComplete(Long accepted, Throwable failure) {
		if (failure == null) {
			claim.windowContent.finishApplicationMenuClaim(claim.placement, claim);
		} else {
			claim.windowContent.dismissApplicationMenuClaim(claim.placement, claim);
		}
	}

	@Override
	public void accept(Long accepted, Throwable failure) {
		onComplete(accepted, failure);
	}

}
