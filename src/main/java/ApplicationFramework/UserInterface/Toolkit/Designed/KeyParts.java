package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.KeyName;
import ApplicationFramework.UserInterface.Toolkit.Controls.Modifiers;

/**
 * A key stroke split into its key and modifiers; controlOnly tells that Control is held without
 * Alt, Meta or AltGraph.
 */
record KeyParts(KeyName key, Modifiers modifiers, boolean controlOnly) {

    boolean shifted() {
        return modifiers.shift();
    }
}
