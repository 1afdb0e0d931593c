/*
 * Copies a chosen set of formats from one TransferContent into a TransferContentBuilder. Every
 * visit method, whatever the format kind, ends in storeData. storeData reads that format's value
 * from the source and adds it to the builder, and each visit returns null because the result type
 * is Void. TransferBridge.filterContent makes one visitor per copy and calls accept only for
 * formats the source offers, so each read targets a format the content holds.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * Copies the value of each visited format from a {@link ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent} into a
 * builder.
 */
final class ContentCopyVisitor implements ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FormatVisitor<Void> {

    /**
     * The content is only read and the builder only receives values; both are kept for the
     * visitor's lifetime.
     */
    ContentCopyVisitor(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent content,
                       ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContentBuilder builder) {
        this.content = content;
        this.builder = builder;
    }

    @Override
    public Void visitText(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText> format) {
        return storeData(format);
    }

    @Override
    public Void visitImage(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage> format) {
        return storeData(format);
    }

    @Override
    public Void visitFiles(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList> format) {
        return storeData(format);
    }

    @Override
    public Void visitRichText(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText> format,
                              ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat textFormat) {
        // The text format is not needed here, because the format object alone keys both the read
        // and the write.
        return storeData(format);
    }

    @Override
    public <V> Void visitOther(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<V> format) {
        return storeData(format);
    }

    // Copies one format's value into the builder.
    private <V> Void storeData(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<V> format) {
        V value = content.get(format);
        // The value was read through the same format object it is stored under, so its type agrees
        // with that format's V.
        builder.addUnchecked(format, value);
        return null;
    }
    private final ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent content;
    private final ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContentBuilder builder;
}
