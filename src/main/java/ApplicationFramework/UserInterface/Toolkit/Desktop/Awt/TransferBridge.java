package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransientClipboardException;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Converts between {@link ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent} and {@link
 * java.awt.datatransfer.Transferable}, mapping each TransferFormat to a
 * {@link java.awt.datatransfer.DataFlavor}.
 */
final class TransferBridge {

    /**
     * Turns a {@link ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent} into a {@link Transferable}
     * that advertises one data flavor per format the {@link FlavorCollector} maps; other formats are left out.
     */
    static ContentTransferable toTransferable(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent content) {
        ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent checked = Objects.requireNonNull(content, "content");
        List<DataFlavor> flavors = new ArrayList<>();
        FlavorCollector collector = new FlavorCollector(flavors);
        for (ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<?> format : checked.formats()) {
            format.accept(collector);
        }
        // No object reference is passed, so the drag flavor is never advertised and
        // getTransferData refuses it.
        return new ContentTransferable(checked, flavors, null);
    }

    /**
     * {@link #toTransferable} plus the object-reference flavor
     * {@link DragTransferSupport#DRAG_FLAVOR}, carrying {@code objectRef}
     * as encoded by {@link DragTransferSupport#encodeRef}.
     */
    static ContentTransferable toTransferableWithObjectRef(
            ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent content, long objectRef) {
        ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent checked = Objects.requireNonNull(content, "content");
        List<DataFlavor> flavors = new ArrayList<>();
        FlavorCollector collector = new FlavorCollector(flavors);
        for (ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<?> format : checked.formats()) {
            format.accept(collector);
        }
        // The drag flavor is added after every content flavor, so it is always listed last.
        flavors.add(DragTransferSupport.DRAG_FLAVOR);
        String encoded = DragTransferSupport.encodeRef(objectRef);
        return new ContentTransferable(checked, flavors, encoded);
    }

    /**
     * Maps an incoming flavor list to a {@link ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer}
     * of at most 16 distinct formats. Flavors without a matching format are skipped; no data is read.
     */
    static ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer toFlavorList(DataFlavor[] flavors) {
        DataFlavor[] checked = Objects.requireNonNull(flavors, "flavors");
        List<ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<?>> formats = new ArrayList<>();
        for (DataFlavor flavor : checked) {
            // The cap is checked before each flavor is mapped, so flavors after the sixteenth
            // distinct format are never looked at; repeated formats do not count toward it.
            if (formats.size() >= 16) {
                break;
            }
            ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<?> format = toTransferKind(flavor);
            // Several flavors can map to one format; only the first is kept, and it keeps its
            // place in the list.
            if (format != null && !formats.contains(format)) {
                formats.add(format);
            }
        }
        return ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer.of(formats);
    }

    /**
     * Reads the wanted formats out of an AWT transferable. Content from a {@link ContentTransferable}
     * is copied directly; otherwise each format is read by a {@link RawTransferVisitor}, which
     * collects its failures alongside the result.
     */
    static ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferResult extractContent(
            Transferable contents, List<ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<?>> wanted) {
        Transferable source = Objects.requireNonNull(contents, "contents");
        List<ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<?>> allowed = Objects.requireNonNull(wanted, "wanted");
        // Content of our own making is filtered directly, without the per-flavor reads, image
        // decoding or string conversion below.
        if (source instanceof ContentTransferable own) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferResult.of(filterContent(own.getContent(), allowed));
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContentBuilder builder = ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent.builder();
        List failures = new ArrayList<>();
        RawTransferVisitor rawVisitor =
                new RawTransferVisitor(source, builder, failures);
        // Each wanted format is read on its own, so one that fails to read does not stop the
        // others.
        for (ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<?> format : allowed) {
            format.accept(rawVisitor);
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent content = builder.build();
        return new ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferResult(content, failures, false);
    }

    /** Copies only the requested formats that the content offers. */
    static ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent filterContent(
            ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent content, List<ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<?>> wanted) {
        ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContentBuilder builder = ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent.builder();
        ContentCopyVisitor copyVisitor = new ContentCopyVisitor(content, builder);
        for (ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<?> format : wanted) {
            // Formats the content does not offer are skipped, so the copy visitor only ever sees
            // present values.
            if (content.offers(format)) {
                format.accept(copyVisitor);
            }
        }
        return builder.build();
    }

    private TransferBridge() {
    }

    /** Copies the canonical premultiplied pixels into an ARGB image. */
    static BufferedImage toBufferedImage(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage transferImage) {
        int width = transferImage.width();
        int height = transferImage.height();
        // Row-major pixels with a row stride equal to the width, the layout setRGB below expects.
        int[] pixels = new int[width * height];
        transferImage.copyPixelsInto(pixels, 0);
        // TYPE_INT_ARGB holds straight alpha, so the canonical premultiplied values are converted
        // first.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = unpremultiplyArgb(pixels[i]);
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        return image;
    }

    /**
     * Converts an arrived picture into premultiplied-alpha ARGB pixels.
     *
     * <p>Pictures of unknown or empty size, or of more than 16777216 pixels, are rejected.
     * A {@link java.awt.image.BufferedImage} hands over its pixels directly; any other {@link Image}
     * is read with a PixelGrabber that waits at most {@code pictureTimeoutMillis}.
     */
    static ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage fromImage(Image image)
            throws InterruptedException {
        Image checked = Objects.requireNonNull(image, "image");
        // With a null observer, AWT reports -1 while a size is not yet known, which the check
        // below rejects.
        int width = checked.getWidth(null);
        int height = checked.getHeight(null);
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException(
                    "a transferred picture's size is unknown or empty: " + width + " by " + height);
        }
        // The product is taken in long so large sizes cannot wrap: 65536 by 65536 would be 0 in
        // int.
        long pixelCount = (long) width * (long) height;
        // 16777216 is 4096 by 4096, about 64 MiB of int pixels.
        if (pixelCount > 16777216L) {
            throw new IllegalArgumentException("a transferred " + width + " by " + height
                    + " picture exceeds 16777216 pixels");
        }
        // The cast is exact because pixelCount was just bounded to 16777216.
        int[] pixels = new int[(int) pixelCount];
        if (checked instanceof BufferedImage buffered) {
            // getRGB and the PixelGrabber both deliver straight-alpha default-RGB values, so the
            // premultiply pass below applies to both paths.
            buffered.getRGB(0, 0, width, height, pixels, 0, width);
        } else {
            PixelGrabber grabber = new PixelGrabber(checked, 0, 0, width, height, pixels, 0, width);
            if (!grabber.grabPixels(pictureTimeoutMillis)) {
                // Aborting stops the producer from writing into pixels after the timeout.
                grabber.abortGrabbing();
                throw new IllegalArgumentException("a transferred picture's pixels did not arrive in "
                        + pictureTimeoutMillis + " ms");
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = premultiplyArgb(pixels[i]);
        }
        return ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage.of(width, height, pixels);
    }

    /** Converts one straight-alpha ARGB pixel to premultiplied, rounding each channel to nearest. */
    static int premultiplyArgb(int argb) {
        int alpha = argb >>> 24;
        // Opaque pixels are unchanged, and fully transparent ones lose all colour, so both skip
        // the arithmetic.
        if (alpha == 255) {
            return argb;
        }
        if (alpha == 0) {
            return 0;
        }
        // Adding 127 rounds to nearest: red 200 at alpha 128 gives (25600 + 127) / 255 = 100.
        int red = (((argb >>> 16) & 0xFF) * alpha + 127) / 255;
        int green = (((argb >>> 8) & 0xFF) * alpha + 127) / 255;
        int blue = ((argb & 0xFF) * alpha + 127) / 255;
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /** Converts one premultiplied pixel back to straight alpha, clamping each channel to 255. */
    static int unpremultiplyArgb(int argb) {
        int alpha = argb >>> 24;
        if (alpha == 255) {
            return argb;
        }
        if (alpha == 0) {
            return 0;
        }
        // Adding half the alpha rounds to nearest: red 100 at alpha 128 gives (25500 + 64) / 128 =
        // 199, so a round trip from 200 loses one step.
        int half = alpha / 2;
        // A channel above its alpha would exceed 255, e.g. 200 at alpha 100 gives 510, so it is
        // clamped.
        int red = Math.min(255, (((argb >>> 16) & 0xFF) * 255 + half) / alpha);
        int green = Math.min(255, (((argb >>> 8) & 0xFF) * 255 + half) / alpha);
        int blue = Math.min(255, ((argb & 0xFF) * 255 + half) / alpha);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /** Builds the String-backed data flavor for a text format, using its MIME type and display name. */
    static DataFlavor toDataFlavor(
            ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat textFormat) {
        // The class parameter makes the flavor String-backed, so toTransferKind and findFlavor
        // recognise it again on the way in.
        String mime = textFormat.mimeType() + ";class=java.lang.String";
        String name = textFormat.displayName();
        return new DataFlavor(mime, name);
    }

    /**
     * The TransferFormat for an incoming flavor, or {@code null} when none applies.
     * Standard string, image and file-list flavors map to their own formats. Other String-backed
     * flavors become a rich text format, unless their MIME type is plain text, a serialized object
     * or a local object reference, or {@link ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat}
     * rejects it.
     */
    private static ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<?> toTransferKind(DataFlavor flavor) {
        // The object-reference flavor is never turned into a transfer format.
        if (DragTransferSupport.DRAG_FLAVOR.equals(flavor)) {
            return null;
        }
        if (DataFlavor.stringFlavor.equals(flavor)) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat.PLAIN_TEXT;
        }
        if (DataFlavor.imageFlavor.equals(flavor)) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat.IMAGE;
        }
        if (DataFlavor.javaFileListFlavor.equals(flavor)) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat.FILE_LIST;
        }
        // Only String-backed flavors can become rich text; reader, stream and other
        // representations are dropped.
        if (flavor.getRepresentationClass() != String.class) {
            return null;
        }
        // Parameters such as charset are dropped, so flavors that differ only in parameters map to
        // the same format.
        String mime = flavor.getPrimaryType() + "/" + flavor.getSubType();
        // stringFlavor's own MIME type is the serialized-object type, and text/plain is plain
        // text, so neither is taken as rich text again.
        if (mime.equals(plainTextMime) || mime.equals(serializedObjectMime)
                || mime.equals("application/x-java-jvm-local-objectref")) {
            return null;
        }
        String humanPresentableName = flavor.getHumanPresentableName();
        // A missing or blank display name falls back to the MIME type.
        String displayName = (humanPresentableName == null || humanPresentableName.isBlank()) ? mime : humanPresentableName;
        ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat format;
        try {
            format = new ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat(mime, displayName);
        } catch (IllegalArgumentException cannotRepresent) {
            return null;
        }
        return ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat.richText(format);
    }

    /** Finds, among the offered String-backed flavors, one whose MIME type matches the text format's. */
    static DataFlavor findFlavor(Transferable contents, ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat textFormat) {
        String mime = textFormat.mimeType();
        // The first String-backed flavor with the same MIME type wins; parameters are ignored.
        for (DataFlavor flavor : contents.getTransferDataFlavors()) {
            if (flavor.getRepresentationClass() == String.class
                    && (flavor.getPrimaryType() + "/" + flavor.getSubType()).equals(mime)) {
                return flavor;
            }
        }
        return null;
    }

    /**
     * Reads one flavor. A flavor that is no longer offered becomes a
     * {@link TransientClipboardException}; an I/O failure yields {@code null}.
     */
    private static Object readTransferData(Transferable contents, DataFlavor flavor) {
        try {
            return contents.getTransferData(flavor);
        } catch (UnsupportedFlavorException unsupported) {
            String mimeType = flavor.getMimeType();
            throw new TransientClipboardException(
                    "the transferred data stopped offering " + mimeType, unsupported);
        } catch (IOException ioException) {
            // An I/O failure yields no value instead of an exception.
            return null;
        }
    }

    /**
     * Upper bound for PixelGrabber in fromImage.
     */
    static final long pictureTimeoutMillis = 2_000L;

    private static final String plainTextMime = "text/plain";

    // Serialized Java objects are never offered as text formats.
    private static final String serializedObjectMime = "application/x-java-serialized-object";
}
