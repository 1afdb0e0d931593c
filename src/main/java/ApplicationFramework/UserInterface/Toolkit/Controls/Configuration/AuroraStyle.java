/*
 * Aurora appearance style: its localized name is the vocabulary's Aurora name, its material family
 * is MaterialFamily.AURORA, and its name and ordinal go to ControlStyle.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;

final class AuroraStyle extends ControlStyle {

    @Override
    String nameFor(ThemeIdentity vocabulary) {
        return vocabulary.getAuroraName();
    }

    @Override
    MaterialFamily category() {
        return MaterialFamily.AURORA;
    }

    AuroraStyle(String name, int ordinal) {
        super(name, ordinal);
    }
}
