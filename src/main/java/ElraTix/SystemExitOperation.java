package ElraTix;

final class SystemExitOperation implements ExitOperation {
	@Override
	public void exit(final int status) {
		// Ends the process; handleWith() accepts another ExitOperation in its place.
		System.exit(status);
	}
} //SystemExitOperation
