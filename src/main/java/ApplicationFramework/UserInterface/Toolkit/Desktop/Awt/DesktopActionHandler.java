/*
 * Pairs a desktop action, which DesktopOpener checks for support first, with the step that
 * performs a request through DesktopActions.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Desktop;
import java.io.IOException;

interface DesktopActionHandler {

    Desktop.Action getAction();

    void perform(DesktopActions desktop, ApplicationFramework.UserInterface.Toolkit.Desktop.OpenRequest request) throws IOException;

}
