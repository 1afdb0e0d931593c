/*
 * Defines two extra AccessibleState constants, keyed "required" and "invalid"; the private
 * constructor keeps them the only instances of this class.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleState;

final class CustomAccessibleState extends AccessibleState {
    static final AccessibleState REQUIRED = new CustomAccessibleState("required");
    static final AccessibleState INVALID = new CustomAccessibleState("invalid");

    private CustomAccessibleState(String key) {
        super(key);
    }
}
