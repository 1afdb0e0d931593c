package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

/**
 * Backs NATIVE_DIALOG: the window's backend opens the platform's file dialog.
 */
final class NativeDialogPresentation extends ChooserPresentation {
    NativeDialogPresentation(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isNative() {
        return true;
    }

    @Override
    UiFuture<PathSelectionResult> openWindow(Window2 owner, ChooserRequest request) {
        return owner.openChooser(request);
    }
}
