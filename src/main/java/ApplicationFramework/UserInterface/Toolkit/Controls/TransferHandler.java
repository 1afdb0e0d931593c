package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;
import java.util.List;

/**
 * Handles a data transfer into controls.
 */
public interface TransferHandler {
    /**
     * Handles a data-transfer operation.
     *
     * @param content transfer content attached to the current operation.
     * @param candidates candidate transfer modes.
     * @param x x coordinate of the request.
     * @param y y coordinate of the request.
     * @return true if a control handles the operation.
     */
    public boolean handleTransfer(TransferContent content, List<TransferMode> candidates, long x, long y);
}
