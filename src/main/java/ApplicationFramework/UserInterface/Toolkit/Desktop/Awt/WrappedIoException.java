/*
 * An unchecked wrapper around an IOException; both getCause and getIoCause return that exception
 * typed as IOException.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

final class WrappedIoException
	extends RuntimeException
{
	WrappedIoException(java.io.IOException cause)
	{
		super(cause);
	}

	public synchronized java.io.IOException getIoCause()
	{
		return (java.io.IOException) super.getCause();
	}

	@Override
	public Throwable getCause()
	{
		return this.getIoCause();
	}

	private static final long serialVersionUID = 1L;
}
