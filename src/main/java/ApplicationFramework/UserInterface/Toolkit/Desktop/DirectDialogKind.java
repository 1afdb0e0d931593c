package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

/**
 * Non-native chooser presentation: the owner window opens the chooser itself.
 */
final class DirectDialogKind extends ChooserPresentation {
    DirectDialogKind(String n, int o) { super(n, o); }

    @Override public boolean isNative() { return false; }

    /**
     * The owner window opens the chooser itself, without going through ModalPathChooser.
     */
    @Override
    UiFuture<PathSelectionResult> openWindow(Window2 owner, ChooserRequest request) {
        return owner.openPathChooser(request);
    }
}
