package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer;

/** Data dropped on a {@link DropZone}, the transfer mode, and whether the drop was accepted. */
public record DropEvent(TransferOffer data, TransferMode mode, boolean accepted) {
}
