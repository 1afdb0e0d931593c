/*
 * Defines a closed set of two text rendering modes as singleton subclass instances, each reporting
 * through usesSystemRendering whether it draws with the system renderer. values returns a copy of
 * the fixed array; fromName matches names exactly and throws for any unknown name.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/// Text rendering modes; `usesSystemRendering` tells whether a mode draws through the system renderer.
public abstract class TextRendering extends NamedOrdinal {
	public static final TextRendering GREYSCALE;
	public static final TextRendering SYSTEM;

	static {
		GREYSCALE = new GreyscaleTextRendering("GREYSCALE", 0);
		SYSTEM = new SystemTextRendering("SYSTEM", 1);
	}

	/**
	 * Static initializers run in textual order, so this array is built after the block above has
	 * set both constants; placed above that block it would hold nulls.
	 */
	private static final TextRendering[] VALUES = new TextRendering[] {
		GREYSCALE,
		SYSTEM
	};

	protected TextRendering(String name, int ordinal) {
		super(name, ordinal);
	}

	public abstract boolean usesSystemRendering();
	public static TextRendering[] values() {
		return VALUES.clone();
	}
	public static TextRendering fromName(String n) {
		for (TextRendering rendering : VALUES) {
			if (rendering.getName().equals(n)) {
				return rendering;
			}
		}
		throw new IllegalArgumentException("Unknown text rendering: " + n);
	}
}
