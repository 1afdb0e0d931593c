/*
 * Skin view over a ColorPicker whose public getters forward to picker queries under names of their
 * own. For example, getCaretIndex returns the picker's default alpha and getRowCount its
 * saturation-value x. The pairing each method makes is the only link between a getter's name and
 * what it returns.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

public final class PickerAccessor extends ControlSkinView {
    private final ColorPicker picker;

    PickerAccessor(ColorPicker picker) {
        super(picker);
        this.picker = picker;
    }

    public int getLeftInset() { return picker.getAlphaX(); }
    public int getTopInset() { return picker.getAlphaY(); }
    public Rect getBounds() { return picker.getAlphaBounds(); }
    public Rect getContentBounds() { return picker.getSvBounds(); }
    public int getCaretIndex() { return picker.getDefaultAlpha(); }
    public int getSelectionStart() { return picker.getBaseColour(); }
    public Rect getPaddingBounds() { return picker.getThumbBounds(); }
    public int getRowCount() { return picker.getSvX(); }
    public int getColumnCount() { return picker.getSvY(); }
    public Rect getMarginBounds() { return picker.getEyedropperBounds(); }
    public boolean isEditable() { return picker.hasAlphaChannel(); }
    public String getLabel() { return picker.getHexInput(); }
    public Rect getOuterBounds() { return picker.getHexTrackBounds(); }
    public int getDepth() { return picker.getHue(); }
    public int getLineIndex() { return picker.getHueX(); }
    public int getColumnIndex() { return picker.getHueY(); }
    public Rect getInnerBounds() { return picker.getHueBounds(); }
    public boolean isFocusable() { return picker.isResetPressed(); }
    public boolean isVisible() { return picker.isHexEntered(); }
    public boolean isDraggingAlpha() { return picker.isConfirmPressed(); }
    /**
     * Mounted state comes from the picker's lifecycle, not from the picker directly.
     */
    public boolean isMounted() { return picker.getLifecycle().isMounted(); }
    /**
     * Returns the same thumb bounds as getPaddingBounds.
     */
    public Rect getAnchorBounds() { return picker.getThumbBounds(); }
    public int getScrollOffset() { return picker.getAlpha(); }
    public int getScrollLimit() { return picker.getColour(); }
    public String getName() { return picker.getHexText(); }
    public boolean isMarginActive() { return picker.isEyedropperActive(); }
    /**
     * Returns the same eyedropper flag as isMarginActive.
     */
    public boolean isEyedropperActive() { return picker.isEyedropperActive(); }
    /**
     * Returns the enabled flag of the picker's effective visibility.
     */
    public boolean isChecked() { return picker.effectiveVisibility().isEnabled(); }
    public boolean isHighlighted() { return picker.isFocused(); }
}
