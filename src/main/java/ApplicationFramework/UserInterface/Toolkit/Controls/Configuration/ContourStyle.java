package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;

/**
 * Takes its name from the vocabulary's Contour entry and belongs to the CONTOUR material family.
 */
final class ContourStyle extends ControlStyle {

    @Override
    String nameFor(ThemeIdentity vocabulary) {
        return vocabulary.getContourName();
    }

    @Override
    MaterialFamily category() {
        return MaterialFamily.CONTOUR;
    }

    ContourStyle(String name, int ordinal) {
        super(name, ordinal);
    }
}
