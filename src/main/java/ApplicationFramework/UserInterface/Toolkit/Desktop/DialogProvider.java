package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;

import java.util.List;
import java.util.Objects;

/**
 * The content a {@link ProviderSource} hands to a new window: the root control, the commands the
 * window registers, and the command tree that tracks their state.
 */
public record DialogProvider(BaseControl root, List<Command> entries, ControlTree tree) {

    public DialogProvider {
        root = Objects.requireNonNull(root, "root");
        entries = List.copyOf(entries);
        tree = Objects.requireNonNull(tree, "tree");
    }

    /** Content with no commands of its own. */
    public static DialogProvider of(BaseControl root) {
        return new DialogProvider(root, List.of(), ControlTree.empty());
    }
}
