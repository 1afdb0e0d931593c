package ApplicationFramework.UserInterface.Toolkit.Controls;

/// Geometry and animation view passed to horizontal-slider skin instances.
public final class HorizontalSliderGeometry extends ControlSkinView {
    private final HorizontalSlider owner;

    /**
     * Holds the slider itself, not a copy of its state, so each getter reflects the latest arrange
     * and value.
     */
    HorizontalSliderGeometry(final HorizontalSlider owner) {
        super(owner);
        this.owner = owner;
    }

    ///
    /// @return filled portion rectangle
    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getFill() {
        // Every getter here goes through the slider's `assertHostAccess`, so the skin may call
        // them only under host access; the track and thumb are zero rects before the first
        // arrange.
        return owner.getFillBounds();
    }

    ///
    /// @return groove rectangle
    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getTrack() {
        return owner.getTrackBounds();
    }

    ///
    /// @return focus-outline animation progress
    public float getFocusProgress() {
        return owner.getFocusProgress();
    }

    ///
    /// @return current thumb scale
    public float getThumbProgress() {
        return owner.getThumbProgress();
    }

    ///
    /// @return whether the slider has focus
    public boolean isFocused() {
        return owner.isVisuallyFocused();
    }

    ///
    /// @return whether the pointer grabbed the thumb
    public boolean isPressed() {
        return owner.isPressedState();
    }

    ///
    /// @return current value-fill animation progress
    public float getFillProgress() {
        return owner.getFillProgress();
    }

    ///
    /// @return movable thumb rectangle
    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getThumb() {
        return owner.getThumbBounds();
    }
}
