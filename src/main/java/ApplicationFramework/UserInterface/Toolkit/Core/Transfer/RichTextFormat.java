/*
 * Rich-text format tied to a TextFormat. Visitors go to visitRichText along with that TextFormat,
 * and content is transferable. describe and the validation error both use the format's name, and
 * validation rejects null text or text whose UTF-8 encoding is too long.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat;

import java.util.Objects;

// 按具体文本格式区分的富文本传输格式。
final class RichTextFormat extends TransferFormat<ImmutableText> {
    private final TextFormat format;

    RichTextFormat(TextFormat format) {
        this.format = format;
    }

    @Override
    public <R> R accept(FormatVisitor<R> visitor) {
        return visitor.visitRichText(this, format);
    }

    @Override
    public boolean isTransferable() {
        return true;
    }

    @Override
    public String describe() {
        return format.name();
    }

    @Override
    ImmutableText validate(ImmutableText value) {
        var requiredValue = Objects.requireNonNull(value, "value");
        Utf8Length.checkUtf8Length(requiredValue, format.name());
        return requiredValue;
    }

    // 按格式名判断相等。
    @Override
    public boolean equals(Object object) {
        // Equality and hash use only the name. Two richText calls with same-named TextFormats
        // therefore match in TransferContent lookups and count as duplicates in the builder.
        if (object instanceof RichTextFormat that) {
            return format.name().equals(that.format.name());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return format.name().hashCode();
    }
}
