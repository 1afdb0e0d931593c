/*
 * Read-only window a skin gets onto a vertical slider, where each getter forwards to a single
 * slider query and enabled state comes from the slider's effective visibility. Several getters
 * read queries of another name: thumb position reads the ripple scale, track length the thumb
 * scale, scale the thumb glow, and highlight the hover state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Read-only view of a vertical slider for its skin. */
public final class SliderView extends ControlSkinView {
    private final VerticalSlider slider;

    SliderView(VerticalSlider slider) {
        super(slider);
        this.slider = slider;
    }

    public float getThumbPosition() {
        return slider.getRippleScale();
    }

    public float getTrackLength() {
        return slider.getThumbScale();
    }

    public boolean isDragging() {
        return slider.isPressed();
    }

    public boolean isSliderEnabled() {
        return slider.effectiveVisibility().isEnabled();
    }

    public float getScale() {
        return slider.getThumbGlow();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getThumbBounds() {
        return slider.getThumbBounds();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getTrackBounds() {
        return slider.getTrackBounds();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getFillBounds() {
        return slider.getFillBounds();
    }

    /** Whether the pointer is over the slider. */
    public boolean isHighlighted() {
        return slider.isHovered();
    }
}
