package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * The measured find-bar strip: its height and width, the skin's spacing, the query field's size and the width
 * of the widest count text.
 *
 * @param height     strip height: top padding, tallest control and icon padding
 * @param width      strip width, clamped to {@link Integer#MAX_VALUE}
 * @param padding    padding around the strip
 * @param gap        gap between the query field, the count text and the buttons
 * @param extraLeft  extra inset at the top of the strip's inner row
 * @param extraRight extra inset at the bottom of the strip's inner row
 * @param iconGap    gap between the buttons
 * @param extraTop   extra space kept right of the buttons
 * @param iconSize   measured size of the query field
 * @param textWidth  width of the widest count text
 */
record LayoutMetrics(int height, int width, int padding, int gap, int extraLeft, int extraRight, int iconGap,
        int extraTop, Size iconSize, int textWidth) {
}
