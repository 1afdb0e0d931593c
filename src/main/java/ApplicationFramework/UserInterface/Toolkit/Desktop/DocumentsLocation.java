/*
 * The DOCUMENTS place-bar constant. It takes its path from the chooser strings' documents value
 * and draws a document mark in the requested tint and size.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The documents directory jump target.
 */
final class DocumentsLocation extends ChooserLocation {

    /**
     * Creates the documents location.
     */
    DocumentsLocation() {
        // Ordinal 2 matches DOCUMENTS's position in ChooserLocation's VALUES array.
        super("DOCUMENTS", 2, "documents");
    }

    @Override
    public String resolvePath(PathChooserStrings strings) {
        return strings.documents();
    }

    @Override
    ImageSource createIcon(ArgbColor color, int size) {
        return ChooserMark.createDocument(color, size);
    }
}
