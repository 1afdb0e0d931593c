package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;
import java.util.Objects;

/**
 * A drop on a control that accepted the drag: where, the content narrowed to the formats the
 * control accepted, and the mode.
 *
 * @param x the x position
 * @param y the y position
 * @param data the dropped content
 * @param mode the transfer mode
 * @param local whether the drag started in this application
 */
public record DropRequest(int x, int y, TransferContent data, TransferMode mode, boolean local) {

    public DropRequest {
        Objects.requireNonNull(data, "data");
        Objects.requireNonNull(mode, "mode");
    }

    public TransferContent getData() {
        return data;
    }

    public TransferMode getMode() {
        return mode;
    }
}
