package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * Skin settings for a draggable, read-only slider that shows no value label.
 */
final class DraggableReadOnlySkin extends SkinStyleFlags {

	/**
	 * Reports that the slider is draggable.
	 *
	 * @return {@code true}
	 */
	@Override
	public boolean isDraggable() {
		// Both flags are constants, so this skin reports draggable and read-only regardless of
		// slider state.
		return true;
	}

	/**
	 * Reports that the slider is read-only.
	 *
	 * @return {@code true}
	 */
	@Override
	public boolean isReadOnly() {
		return true;
	}

	/**
	 * No value label is drawn.
	 *
	 * @return {@code false}
	 */
	@Override
	public boolean showsValueLabels() {
		return false;
	}
}
