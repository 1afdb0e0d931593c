package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FormatVisitor;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContentBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * Reads each visited format out of a foreign AWT transferable into a builder. A format the
 * transferable does not offer is skipped; one that fails to read adds its failure to the list and
 * is skipped too. Formats without an AWT flavor are never read.
 */
final class RawTransferVisitor implements FormatVisitor<Void> {
    private final Transferable source;
    private final TransferContentBuilder builder;
    private final List<Throwable> failures;

    RawTransferVisitor(Transferable source, TransferContentBuilder builder, List<Throwable> failures) {
        this.source = Objects.requireNonNull(source, "source");
        this.builder = Objects.requireNonNull(builder, "builder");
        this.failures = Objects.requireNonNull(failures, "failures");
    }

    @Override
    public Void visitText(TransferFormat<ImmutableText> format) {
        return readText(format, DataFlavor.stringFlavor);
    }

    @Override
    public Void visitImage(TransferFormat<TransferImage> format) {
        if (!source.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            return null;
        }
        try {
            Object data = source.getTransferData(DataFlavor.imageFlavor);
            if (data instanceof Image image) {
                builder.with(format, TransferBridge.fromImage(image));
            }
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            failures.add(interrupted);
        } catch (Exception failure) {
            failures.add(failure);
        }
        return null;
    }

    @Override
    public Void visitFiles(TransferFormat<FileList> format) {
        if (!source.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            return null;
        }
        try {
            Object data = source.getTransferData(DataFlavor.javaFileListFlavor);
            if (data instanceof List<?> files) {
                builder.with(format, new FileList(files.stream()
                        .map(file -> ((File) file).toPath().toAbsolutePath()).toList()));
            }
        } catch (Exception failure) {
            failures.add(failure);
        }
        return null;
    }

    @Override
    public Void visitRichText(TransferFormat<ImmutableText> format, TextFormat textFormat) {
        // The offered flavor of that MIME type is read: AWT adds parameters such as HTML's document.
        DataFlavor flavor = TransferBridge.findFlavor(source, textFormat);
        return flavor == null ? null : readText(format, flavor);
    }

    /** A format of this process only has no flavor in a foreign transferable. */
    @Override
    public <V> Void visitOther(TransferFormat<V> format) {
        return null;
    }

    private Void readText(TransferFormat<ImmutableText> format, DataFlavor flavor) {
        if (!source.isDataFlavorSupported(flavor)) {
            return null;
        }
        try {
            Object data = source.getTransferData(flavor);
            if (data instanceof String text) {
                builder.with(format, ImmutableText.of(text));
            }
        } catch (Exception failure) {
            failures.add(failure);
        }
        return null;
    }
}
