/*
 * Checks a transfer format against a clipboard that stores only plain text. Visiting the
 * plain-text format returns normally, and visiting any other kind throws
 * UnsupportedOperationException naming what was refused. The Void result carries nothing: a caller
 * learns the answer only by whether the visit throws.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FormatVisitor;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage;

/**
 * A {@link FormatVisitor} that accepts the plain-text format and rejects every other one, for backends whose clipboard can hold nothing
 * but text.
 */
final class TextOnlyClipboard implements FormatVisitor<Void> {

    @Override
    public Void visitText(TransferFormat<ImmutableText> format) {
        // Returning normally is the accept signal; null is simply the only Void value.
        return null;
    }

    @Override
    public Void visitImage(TransferFormat<TransferImage> format) {
        throw new UnsupportedOperationException("this backend's clipboard holds plain text only, not an image");
    }

    @Override
    public Void visitFiles(TransferFormat<FileList> format) {
        throw new UnsupportedOperationException("this backend's clipboard holds plain text only, not files");
    }

    @Override
    public Void visitRichText(TransferFormat<ImmutableText> format, TextFormat textFormat) {
        // The refusal names the rich-text format through its name().
        throw new UnsupportedOperationException("this backend's clipboard holds plain text only, not " + textFormat.name());
    }

    @Override
    public <V> Void visitOther(TransferFormat<V> format) {
        // Formats without a dedicated visit method fall here, and the message uses the format's
        // own string form.
        throw new UnsupportedOperationException("this backend's clipboard holds plain text only, not " + format);
    }
}
