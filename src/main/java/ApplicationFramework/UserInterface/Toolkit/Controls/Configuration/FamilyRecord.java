package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;

/**
 * The family a layer registers under one tag, and the path in the layer where it does; a
 * resolution reports a conflicting registration there.
 */
final class FamilyRecord {

    private final SkinFamily<?> family;
    private final String location;

    FamilyRecord(SkinFamily<?> family, String location) {
        this.family = family;
        this.location = location;
    }

    SkinFamily<?> getFamily() {
        return family;
    }

    /** The dotted path in the layer that registered the family. */
    String getLocation() {
        return location;
    }
}
