/*
 * System text rendering mode; usesSystemRendering always reports true.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

final class SystemTextRendering extends TextRendering {
	SystemTextRendering(String name, int ordinal) {
		super(name, ordinal);
	}

	@Override
	public boolean usesSystemRendering() {
		return true;
	}
}
