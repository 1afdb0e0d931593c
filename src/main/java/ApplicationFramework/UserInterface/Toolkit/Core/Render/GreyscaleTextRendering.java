/*
 * Greyscale text rendering mode; usesSystemRendering always reports false.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

final class GreyscaleTextRendering extends TextRendering {
	GreyscaleTextRendering(String name, int ordinal) {
		super(name, ordinal);
	}

	@Override
	public boolean usesSystemRendering() {
		return false;
	}
}
