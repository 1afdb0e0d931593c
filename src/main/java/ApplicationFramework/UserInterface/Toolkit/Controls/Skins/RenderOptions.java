package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * State flags a button background is painted for: whether the control is active, the glow
 * (press or hover) strength, focus glow, selection, a flat press, the hover pulse and an
 * outlined face.
 */
record RenderOptions(boolean isActive, float glowStrength, boolean hasGlow, boolean isSelected,
        boolean isFlat, boolean hasPulse, boolean isOutlined) {

    /** The outlined face under the name SkinPainter reads: the face has an edge. */
    boolean hasEdge() {
        return isOutlined;
    }
}
