package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import java.util.List;

/**
 * The result of ListSkin's wrapping legend layout: the placed items and the total height.
 */
record LongScalarType(List<PositionedItem> items, int height) {
}
