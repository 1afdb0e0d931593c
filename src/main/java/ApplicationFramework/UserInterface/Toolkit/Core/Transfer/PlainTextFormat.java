/*
 * Plain-text format: visitors go to visitText and content is transferable. Validation rejects null
 * text and text whose UTF-8 encoding exceeds the Utf8Length limit, naming "plain text" in the
 * error. Equality is object identity.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;

import java.util.Objects;

// 纯文本传输格式。
final class PlainTextFormat extends TransferFormat<ImmutableText> {
    @Override
    public <R> R accept(FormatVisitor<R> visitor) {
        return visitor.visitText(this);
    }

    @Override
    public boolean isTransferable() {
        return true;
    }

    @Override
    public String describe() {
        return "plain text";
    }

    @Override
    ImmutableText validate(ImmutableText value) {
        var requiredValue = Objects.requireNonNull(value, "value");
        Utf8Length.checkUtf8Length(requiredValue, "plain text");
        return requiredValue;
    }
}
