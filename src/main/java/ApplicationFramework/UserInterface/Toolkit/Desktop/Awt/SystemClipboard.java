package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransientClipboardException;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/// System-clipboard implementation of `TransferSource`.
///
/// While this instance owns the clipboard, reads are served from the content
/// it stored; otherwise they go to the AWT clipboard:
///   - `getContent()` returns the stored content's flavors when this instance is the owner,
///   - `fetch()` likewise extracts directly from the stored content,
///   - `setContent()` stores the content and installs an owner token,
///   - the owner token's `lostOwnership` clears the field only when it is still the current token.
///
/// An `IllegalStateException` from the clipboard is reported as a `TransientClipboardException`.
public final class SystemClipboard implements TransferSource {
    public SystemClipboard() {
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    public SystemClipboard(Clipboard clipboard) {
        this.clipboard = Objects.requireNonNull(clipboard, "clipboard");
    }

    @Override
    public TransferOffer getContent() {
        // While this instance owns the clipboard, the stored content is returned and the system
        // clipboard is never queried.
        ClipboardOwnerToken current = owner.get();
        if (current != null) {
            return current.content.flavors();
        }

        try {
            return TransferBridge.toFlavorList(clipboard.getAvailableDataFlavors());
        } catch (IllegalStateException ise) {
            throw new TransientClipboardException("another program holds the clipboard open", ise);
        }
    }

    @Override
    public TransferResult fetch(List<TransferFormat<?>> formats) {
        List<TransferFormat<?>> requested = Objects.requireNonNull(formats, "formats");

        ClipboardOwnerToken current = owner.get();
        if (current != null) {
            return TransferResult.of(TransferBridge.filterContent(current.content, requested));
        }

        DataFlavor[] available;
        try {
            available = clipboard.getAvailableDataFlavors();
        } catch (IllegalStateException ise) {
            throw new TransientClipboardException("another program holds the clipboard open", ise);
        }

        // Data is read lazily, one flavor at a time, when extraction asks for it.
        Transferable t = new LazyClipboardTransferable(clipboard, available);
        return TransferBridge.extractContent(t, requested);
    }

    @Override
    public void setContent(TransferContent content) {
        TransferContent normalized = Objects.requireNonNull(content, "content");
        ContentTransferable transferable = TransferBridge.toTransferable(normalized);
        ClipboardOwnerToken token = new ClipboardOwnerToken(this, normalized);

        // The new token is installed before setContents. A lostOwnership call on the previous
        // token then fails its compareAndSet and cannot clear the new owner.
        ClipboardOwnerToken previous = owner.getAndSet(token);
        try {
            clipboard.setContents(transferable, token);
        } catch (IllegalStateException ise) {
            // Restores the previous token only if no later call has replaced ours.
            owner.compareAndSet(token, previous);
            throw new TransientClipboardException("another program holds the clipboard open", ise);
        } catch (RuntimeException re) {
            // Any other failure leaves no owner rather than restoring the previous one.
            owner.compareAndSet(token, null);
            throw re;
        }
    }

    final AtomicReference<ClipboardOwnerToken> owner = new AtomicReference<>();

    private final Clipboard clipboard;
}
