package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/**
 * Everything a {@link WindowHost} needs to open one dialog window: its identity and title, its
 * content and commands, its size, modality and placement, and the handlers of its close request,
 * its opening and its first setup batch.
 *
 * @param persist whether the window's placement is saved under its model's name
 */
record ShowRequest(DialogModel model, String title, SemanticId semanticId, BaseControl root,
                   List<Command> entries, ControlTree tree, WindowSizeConstraints sizeConstraints,
                   WindowModality modality, InitialWindowSizePolicy sizePolicy,
                   InitialPlacement placement, CloseRequestHandler closeHandler, boolean persist,
                   WindowHandler openListener, CloseResponder closeResponder) {

    ShowRequest {
        entries = List.copyOf(entries);
    }

    boolean hasCloseHandler() {
        return closeHandler != null;
    }

    /** A dialog opens exactly one window. */
    int maximumWindowCount() {
        return 1;
    }
}
