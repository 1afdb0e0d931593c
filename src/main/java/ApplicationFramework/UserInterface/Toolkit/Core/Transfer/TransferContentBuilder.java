/*
 * Collects format/value pairs in two parallel lists; build then freezes them into a
 * TransferContent and closes the builder. with validates the value through its format before
 * handing it to addUnchecked, which rejects duplicates (by equals) and enforces the MAX_FORMATS
 * limit. After build, both with and build throw IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/// [TransferContent] 的一次性构建器。
///
/// 每个格式只能加入一次，值经所属格式校验后加入。
public final class TransferContentBuilder {
    private final ArrayList<TransferFormat<?>> formats = new ArrayList<>();
    private final ArrayList<Object> values = new ArrayList<>();
    private boolean open = true;

    TransferContentBuilder() {
        // 仅供 TransferContent.builder 创建。
    }

    // 按指定格式加入值，重复加入或值非法时抛出异常。
    public <V> TransferContentBuilder with(TransferFormat<V> format, V value) {
        checkOpen();
        var requiredFormat = Objects.requireNonNull(format, "format");
        // validate throws for a null or invalid value before anything is recorded, so a failed
        // call leaves the builder unchanged.
        return addUnchecked(requiredFormat, requiredFormat.validate(value));
    }

    // 生成内容后关闭构建器，关闭后不再接受新格式。
    public TransferContent build() {
        checkOpen();
        // The builder is closed before copying, so a second build fails even when this one
        // returned EMPTY.
        open = false;
        if (formats.isEmpty()) {
            return TransferContent.EMPTY;
        }
        var copiedFormats = List.copyOf(formats);
        var copiedValues = List.copyOf(values);

        return new TransferContent(copiedFormats, copiedValues);
    }

    // 加入一个格式与值；格式重复或数量达到上限时抛出异常。
    public final TransferContentBuilder addUnchecked(TransferFormat<?> format, Object value) {
        // The duplicate check runs before the size limit, so re-adding an existing format reports
        // a duplicate even in a full builder. A 17th distinct format fails the limit instead.
        if (formats.contains(format)) {
            throw new IllegalArgumentException("transfer content already offers " + format);
        }
        if (formats.size() >= TransferContent.MAX_FORMATS) {
            throw new IllegalArgumentException(
                    "transfer content offers at most " + TransferContent.MAX_FORMATS + " formats");
        }
        formats.add(format);
        values.add(value);
        return this;
    }

    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("transfer content builder is closed");
        }
    }
}
