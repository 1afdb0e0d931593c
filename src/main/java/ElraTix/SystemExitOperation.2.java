package ElraTix;

final class SystemExitOperation implements ExitOperation
{
	@Override
	public void exit(int code)
	{
		// Ends the JVM. Normal return is not expected.
		System.exit(code);
	}
}
