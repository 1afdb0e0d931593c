/*
 * Holds one transfer's fixed content beside a mutable result, an active flag and two window
 * content references.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;

final class TransferState {
    final TransferContent transfer;
    DragResult id;
    boolean active;
    WindowContent first;
    WindowContent second;

    TransferState(TransferContent transfer) {
        this.transfer = transfer;
    }
}
