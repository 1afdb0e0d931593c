/*
 * Settles a FailureChoice session from the launch outcome: a thrown failure, a null result or an
 * unsuccessful result fails it, and a successful result confirms it. An unsuccessful result with
 * no cause makes orElseThrow throw NoSuchElementException.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import ApplicationFramework.UserInterface.Toolkit.Desktop.SetupResult;

import java.util.function.BiConsumer;

final class ResultHandler implements BiConsumer<SetupResult, Throwable> {
	private final FailureChoice session;

	ResultHandler(FailureChoice session) {
		this.session = session;
	}

	@Override
	public void accept(SetupResult result, Throwable failure) {
		if (failure != null) {
			session.fail(failure);
			return;
		}
		if (result == null) {
			IllegalStateException error = new IllegalStateException(
					"the failure-presentation launch completed without a result");
			session.fail(error);
			return;
		}
		if (result.succeeded()) {
			session.confirm();
		} else {
			Throwable cause = result.failure().orElseThrow();
			session.fail(cause);
		}
	}
}
