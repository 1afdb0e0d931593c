package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;

/**
 * A family section opened in a {@link ThemeLayerBuilder}: the family and the bag of its rules.
 */
record FamilySlot(SkinFamily<?> family, PropertyBag bag) {
}
