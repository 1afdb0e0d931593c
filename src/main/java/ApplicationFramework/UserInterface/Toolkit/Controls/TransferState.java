package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;

/**
 * Mutable holder for one transfer. Only the transfer is fixed; the other fields start null or
 * false.
 */
final class TransferState {
    final TransferContent transfer;
    Identifier id;
    boolean active;
    Host first;
    Host second;

    TransferState(TransferContent transfer) {
        this.transfer = transfer;
    }
}
