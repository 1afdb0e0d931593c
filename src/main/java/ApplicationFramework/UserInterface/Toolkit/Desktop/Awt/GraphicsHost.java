package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** Marks the point where a window peer starts using the graphics host; it does no work. */
final class GraphicsHost
{
	private GraphicsHost() { }

	/** Does nothing. */
	static void unused() { }
}
