package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.util.Objects;

/// Ownership token handed to AWT when `SystemClipboard` sets content.
/// Holds back-references so its lost-ownership callback can clear the owner's state when this token is still current.
final class ClipboardOwnerToken implements ClipboardOwner {
    final SystemClipboard owner;
    final TransferContent content;

    ClipboardOwnerToken(SystemClipboard owner, TransferContent content) {
        this.owner = Objects.requireNonNull(owner);
        this.content = content;
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        // Clears ownership only while this token is current. A token already replaced by a later
        // setContent leaves the newer owner intact.
        owner.owner.compareAndSet(this, null);
    }
}
