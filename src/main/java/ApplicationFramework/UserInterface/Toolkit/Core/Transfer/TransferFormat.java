/*
 * Sealed root of the transfer formats; the type parameter is the value type, which lets
 * TransferContent.find return a typed value. The three shared constants are single instances
 * compared by identity. richText creates a new instance on each call, and instances compare equal
 * by name; local creates a distinct format on every call. Subclasses supply visitor dispatch,
 * transferability, a description, and the validate hook the builder calls.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat;

import java.util.Objects;

/// 一种带类型的传输格式。
public abstract sealed class TransferFormat<V>
        permits PlainTextFormat, ImageFormat, FileListFormat, RichTextFormat,
                LocalFormat {
    // 纯文本内容。
    public static final TransferFormat<ImmutableText> PLAIN_TEXT = new PlainTextFormat();

    // 图片内容。
    public static final TransferFormat<TransferImage> IMAGE = new ImageFormat();

    // 文件列表内容。
    public static final TransferFormat<FileList> FILE_LIST = new FileListFormat();

    TransferFormat() {
        // 具体格式仅限 permits 中列出的子类。
    }

    // 创建指定样式的富文本格式。
    public static TransferFormat<ImmutableText> richText(TextFormat format) {
        Objects.requireNonNull(format, "format");
        return new RichTextFormat(format);
    }

    // 创建不可跨进程传输的本地格式。
    public static <V> TransferFormat<V> local(String description) {
        Objects.requireNonNull(description, "description");
        if (description.isBlank()) {
            throw new IllegalArgumentException("description must not be blank");
        }
        return new LocalFormat<>(description);
    }

    // 访问具体格式。
    public abstract <R> R accept(FormatVisitor<R> visitor);

    // 判断该格式的内容能否跨进程传输；本地格式不能。
    public abstract boolean isTransferable();

    // 返回该格式的调试描述，不含值。
    public abstract String describe();

    // 校验一份值并返回它。
    abstract V validate(V value);

    @Override
    public final String toString() {
        // Final, so the exception messages in TransferContent and its builder always show
        // describe().
        return describe();
    }
}
