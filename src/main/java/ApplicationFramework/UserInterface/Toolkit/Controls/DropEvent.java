package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;

/**
 * Data dropped on a {@link DropZone}: the content (narrowed to the formats the zone accepted), the
 * transfer mode, and whether the drag started in this application.
 */
public record DropEvent(TransferContent data, TransferMode mode, boolean local) {
}
