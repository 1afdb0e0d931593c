package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

/**
 * Backs TOOLKIT_WINDOW: the chooser is the toolkit's own {@link ModalPathChooser} window.
 */
final class ToolkitWindowPresentation extends ChooserPresentation {
    ToolkitWindowPresentation(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isNative() {
        return false;
    }

    @Override
    UiFuture<PathSelectionResult> openWindow(Window2 owner, ChooserRequest request) {
        return ModalPathChooser.open(owner, request);
    }
}
