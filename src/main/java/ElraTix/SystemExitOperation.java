package ElraTix;

final class SystemExitOperation implements ExitOperation {
	@Override
	public void exit(final int status) {
		// Ends the process; handleWith() accepts another ExitOperation in its place.
		// Normal return is not expected.
		System.exit(status);
	}
} //SystemExitOperation
