package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * A labelled separator's horizontal layout: the leading rule segment, the trailing segment, the
 * label slot and the x at which the label text starts (left of the slot when the text is wider
 * than the bounds, so it stays centred).
 */
record RuleLayout(Rect bounds, int leadingLength, int trailingStart, int trailingLength,
        int labelStart, int textX, int labelWidth) {
}
