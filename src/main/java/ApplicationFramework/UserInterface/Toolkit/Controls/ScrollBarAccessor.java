/*
 * Read-only view handed to a skin so it can draw a RangeSlider without reaching into its fields.
 * Every query forwards directly to one owner method and caches nothing, so each call reflects the
 * slider's state at that moment. The accessor names do not match the slider queries they return.
 * For example, getScrollRatio returns the focus animation, isScrollable the lower-thumb press and
 * getBounds the upper thumb's bounds. Check the target method before relying on a name here.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

public final class ScrollBarAccessor extends ControlSkinView {

    private final RangeSlider owner;

    /**
     * Package-private, so only code in this package can create one for a slider.
     */
    ScrollBarAccessor(RangeSlider owner) {
        super(owner);
        this.owner = owner;
    }

    public float getScrollRatio() {
        return owner.getFocusAnimation();
    }

    public boolean isScrollable() {
        return owner.isLowerPressed();
    }

    public boolean isAtStart() {
        return owner.isHovering();
    }

    public boolean isAtEnd() {
        return owner.isLowerHovered();
    }

    public boolean isUpperHovered() {
        return owner.isUpperHovered();
    }

    public boolean isPressed() {
        return owner.isUpperFocused();
    }

    public boolean isAnimating() {
        return owner.isUpperPressed();
    }

    public float getTrackLength() {
        return owner.getLowerThumbAnimation();
    }

    public float getThumbLength() {
        return owner.getLowerHighlight();
    }

    public Rect getThumbRect() {
        return owner.getLowerThumbBounds();
    }

    public Rect getRailRect() {
        return owner.getTrackBounds();
    }

    public Rect getTrackRect() {
        return owner.getRangeBounds();
    }

    public float getScrollStep() {
        return owner.getUpperThumbAnimation();
    }

    public float getPageSize() {
        return owner.getUpperHighlight();
    }

    public Rect getBounds() {
        return owner.getUpperThumbBounds();
    }

    /** The whole slider's bounds. */
    public Rect getOuterBounds() {
        return owner.getBounds();
    }

    /** Whether the slider is enabled; a disabled one is drawn in outline. */
    public boolean isOn() {
        return owner.effectiveVisibility().isEnabled();
    }

}
