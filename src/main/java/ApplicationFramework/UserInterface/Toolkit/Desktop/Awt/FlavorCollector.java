/*
 * Appends to a caller-supplied list one DataFlavor per visited format, in visit order, with no
 * deduplication. Plain text, image and file-list kinds get the standard string, image and
 * file-list flavors. Rich text gets a String-backed flavor from TransferBridge.toDataFlavor, and
 * any other format adds nothing, so ContentTransferable never advertises it.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

/**
 * Visitor that collects the concrete {@link DataFlavor} representations
 * for each supported transfer format.
 */
final class FlavorCollector implements ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FormatVisitor<Void> {

    /**
     * The list is appended to in place, not copied, so the caller reads the result from its own
     * list.
     */
    FlavorCollector(List<DataFlavor> flavors) {
        this.flavors = flavors;
    }

    @Override
    public Void visitText(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText> format) {
        flavors.add(DataFlavor.stringFlavor);
        return null;
    }

    @Override
    public Void visitImage(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage> format) {
        flavors.add(DataFlavor.imageFlavor);
        return null;
    }

    @Override
    public Void visitFiles(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList> format) {
        flavors.add(DataFlavor.javaFileListFlavor);
        return null;
    }

    @Override
    public Void visitRichText(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText> format,
                              ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat textFormat) {
        // For example, a format with MIME type "text/html" yields
        // "text/html;class=java.lang.String", which ContentTransferable's readString later reduces
        // back to "text/html".
        DataFlavor flavor = TransferBridge.toDataFlavor(textFormat);
        flavors.add(flavor);
        return null;
    }

    @Override
    public <V> Void visitOther(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<V> format) {
        // Adding no flavor means ContentTransferable's getTransferData refuses this format.
        return null;
    }
    private final List<DataFlavor> flavors;
}
