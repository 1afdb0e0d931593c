package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

/**
 * Native chooser presentation: the chooser is opened through
 * {@link ModalPathChooser}.
 */
final class DeferredDialogKind extends ChooserPresentation {
    DeferredDialogKind(String n, int o) { super(n, o); }

    @Override public boolean isNative() { return true; }

    /**
     * Delegates to ModalPathChooser, passing the owner and request unchanged.
     */
    @Override
    UiFuture<PathSelectionResult> openWindow(Window2 owner, ChooserRequest request) {
        return ModalPathChooser.open(owner, request);
    }
}
