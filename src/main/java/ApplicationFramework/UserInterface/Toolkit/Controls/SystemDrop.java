package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;
import java.util.Objects;

/**
 * Content the system dropped on the window, delivered to the drop target under the point.
 */
final class SystemDrop extends Mutation {

    final DragController drag;

    private final int x;
    private final int y;
    private final TransferContent content;
    private final TransferMode mode;
    private final long revision;

    SystemDrop(DragController drag, int x, int y, TransferContent content, TransferMode mode, long revision) {
        this.drag = Objects.requireNonNull(drag);
        this.x = x;
        this.y = y;
        this.content = Objects.requireNonNull(content, "content");
        this.mode = Objects.requireNonNull(mode, "mode");
        this.revision = revision;
    }

    @Override
    Outcome effectKind() {
        return this.drag.dropAt(this.x, this.y, this.content, this.mode, this.revision);
    }

    @Override
    boolean isReversible() {
        return false;
    }
}
