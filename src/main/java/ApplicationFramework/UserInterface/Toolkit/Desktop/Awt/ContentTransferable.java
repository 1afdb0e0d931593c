/*
 * Presents a TransferContent to AWT as a Transferable whose flavor list is fixed at construction,
 * normally from TransferBridge's FlavorCollector, optionally plus the drag reference flavor.
 * getTransferData first refuses any flavor not advertised, then dispatches. The drag flavor
 * returns the stored reference string and the string flavor reads PLAIN_TEXT. The image flavor
 * decodes once under this object's lock and caches the result, and the file-list flavor copies a
 * list built eagerly in the constructor. Any other advertised flavor is treated as String-backed
 * rich text and looked up by its MIME type. getContent lets TransferBridge.extractContent copy
 * formats straight from its own transferables instead of going through flavors.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A {@link Transferable} backed directly by a {@link ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent}.
 */
final class ContentTransferable implements Transferable {

    /** The content this transferable was built from. */
    ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent getContent() {
        return content;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // Returns a copy so a caller changing the array cannot alter what later callers see
        // advertised.
        return flavors.clone();
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (DataFlavor candidate : flavors) {
            if (candidate.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Checking the advertised list first means a format held by the content but never
        // advertised is refused too.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        if (DragTransferSupport.DRAG_FLAVOR.equals(flavor)) {
            return objectRef;
        }
        if (DataFlavor.stringFlavor.equals(flavor)) {
            return content.get(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat.PLAIN_TEXT).toJavaString();
        }
        if (DataFlavor.imageFlavor.equals(flavor)) {
            return decodeImage();
        }
        if (DataFlavor.javaFileListFlavor.equals(flavor)) {
            return copyFiles();
        }
        // Only rich-text flavors remain among the advertised ones at this point, so the flavor is
        // mapped back to a rich-text format.
        return readString(flavor);
    }

    /**
     * Decodes the picture once, then hands every later consumer the same instance.
     */
    private synchronized BufferedImage decodeImage() {
        // Because the method is synchronized, two threads asking for the image at once still
        // trigger only one decode.
        if (image == null) {
            image = TransferBridge.toBufferedImage(
                    content.get(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat.IMAGE));
        }
        return image;
    }

    /**
     * A fresh list per call, owned by the caller, so one caller's changes never reach later callers.
     */
    private List<File> copyFiles() {
        return new ArrayList<>(files);
    }

    /**
     * Converts the paths of the {@link ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList} format into an unmodifiable list of files.
     */
    private static List<File> extractFiles(
            ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent content) {
        List<Path> paths = content.get(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat.FILE_LIST).paths();
        List<File> result = new ArrayList<>(paths.size());
        for (Path path : paths) {
            result.add(path.toFile());
        }
        // The stored list is unmodifiable, so copyFiles is the only way callers get a list they
        // can change.
        return List.copyOf(result);
    }

    ContentTransferable(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent content, List<DataFlavor> flavors, String objectRef) {
        this.content = content;
        // Copying into a new array keeps later changes to the caller's list from altering the
        // advertised flavors.
        this.flavors = flavors.toArray(new DataFlavor[0]);
        this.objectRef = objectRef;
        // Files are resolved once here; the field stays null when the content offers no FILE_LIST.
        this.files = content.offers(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat.FILE_LIST) ? extractFiles(content) : null;
    }

    private String readString(DataFlavor flavor) throws UnsupportedFlavorException {
        // Only primary type and subtype are kept, so "text/html;class=java.lang.String" from
        // toDataFlavor becomes "text/html".
        String mime = flavor.getPrimaryType() + "/" + flavor.getSubType();
        // The MIME string serves as both MIME type and display name of the looked-up format.
        ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText> format = ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat.richText(new ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat(mime, mime));
        Optional<ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText> value = content.find(format);
        // A missing value is reported the same way as an unadvertised flavor.
        if (value.isEmpty()) {
            throw new UnsupportedFlavorException(flavor);
        }
        return value.get().toJavaString();
    }

    private final ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent content;
    private final DataFlavor[] flavors;
    /**
     * Null when built by TransferBridge.toTransferable, which passes no drag reference.
     */
    private final String objectRef;
    private final List<File> files;
    /**
     * Filled lazily by decodeImage and read or written only while holding this object's lock.
     */
    private BufferedImage image;
}
