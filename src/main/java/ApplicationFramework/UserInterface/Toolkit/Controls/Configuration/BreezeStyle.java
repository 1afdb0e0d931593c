/*
 * Breeze appearance style: its localized name is the vocabulary's Breeze name, its material family
 * is MaterialFamily.KDE, and its name and ordinal go to ControlStyle.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;

final class BreezeStyle extends ControlStyle {

    @Override
    String nameFor(ThemeIdentity vocabulary) {
        return vocabulary.getBreezeName();
    }

    @Override
    MaterialFamily category() {
        return MaterialFamily.KDE;
    }

    BreezeStyle(String name, int ordinal) {
        super(name, ordinal);
    }
}
