package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;

/**
 * A named style opened in a {@link ThemeLayerBuilder}: the tag of the family it is for, that
 * family, and the bag of its rules.
 */
record StyleSlot(String familyTag, SkinFamily<?> family, PropertyBag bag) {
}
