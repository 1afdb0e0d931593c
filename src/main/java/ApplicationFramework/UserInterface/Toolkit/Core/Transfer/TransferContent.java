/*
 * Holds one transfer's payload as two parallel lists, where formats.get(i) describes
 * values.get(i). The builder validates values and rejects duplicates and more than MAX_FORMATS
 * entries, so a lookup by format resolves to a single index. Lookups use equals through indexOf
 * and contains: rich-text formats match by name, and the other formats match by identity.
 * copyTransferable and of both go through a fresh builder.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;

/// 一次传输的有序只读格式值集合。
///
/// 每个 [TransferFormat] 在其中至多出现一次，因此按格式查询值时总是无歧义。
/// `copyTransferable` 只丢弃格式，不改变顺序。
public final class TransferContent {
    // 内容最多容纳的格式数量。
    public static final int MAX_FORMATS = 16;

    private static final List<TransferFormat<?>> EMPTY_FORMATS = List.of();
    private static final List<Object> EMPTY_VALUES = List.of();

    /**
     * Shared result for empty content; build returns this object whenever no format was added.
     */
    static final TransferContent EMPTY = new TransferContent(EMPTY_FORMATS, EMPTY_VALUES);

    private final List<TransferFormat<?>> formats;
    private final List<Object> values;

    // 直接保存构建器复制好的列表。
    TransferContent(List<TransferFormat<?>> formats, List<Object> values) {
        this.formats = formats;
        this.values = values;
    }

    // 返回空内容。
    public static TransferContent empty() {
        return EMPTY;
    }

    // 创建仅含一种格式的内容。
    public static <V> TransferContent of(TransferFormat<V> format, V value) {
        // Goes through the builder so the format validates the value; a null format or an invalid
        // value throws.
        var builder = TransferContent.builder();
        builder.with(format, value);
        return builder.build();
    }

    // 创建内容构建器。
    public static TransferContentBuilder builder() {
        return new TransferContentBuilder();
    }

    // 声明顺序的只读格式列表。
    public List<TransferFormat<?>> formats() {
        return formats;
    }

    public List<TransferFormat<?>> getFormats() {
        return formats();
    }

    // 供目标协商格式的只读视图。
    public TransferOffer flavors() {
        return TransferOffer.of(formats);
    }

    // 判断内容是否不含任何格式。
    // flavors() 的别名。
    public TransferOffer offer() {
        return flavors();
    }

    // 返回所提供格式的调试描述，不含值。
    public String describe() {
        return formats.toString();
    }

    public boolean isEmpty() {
        return formats.isEmpty();
    }

    public boolean offers(TransferFormat<?> format) {
        var requiredFormat = Objects.requireNonNull(format, "format");
        return formats.contains(requiredFormat);
    }

    // 读取指定格式的值，确认内容提供该格式后才能调用。
    public <V> V get(TransferFormat<V> format) {
        // find throws NullPointerException for a null format before this check is reached.
        var value = find(format);
        if (value.isEmpty()) {
            throw new NoSuchElementException("transfer content is not offered as " + format);
        }
        return value.get();
    }

    // 读取指定格式的值，未提供时返回空。
    public <V> Optional<V> find(TransferFormat<V> format) {
        var requiredFormat = Objects.requireNonNull(format, "format");
        var index = formats.indexOf(requiredFormat);
        if (index < 0) {
            return Optional.empty();
        }
        // The value was stored at its format's index when it was added, so the cast yields the
        // type that format declares.
        @SuppressWarnings("unchecked")
        var value = (V) values.get(index);
        return Optional.of(value);
    }

    // 只保留可跨进程传输的格式。
    public TransferContent copyTransferable() {
        // Order is kept because formats are visited by index. The source has no duplicates and at
        // most MAX_FORMATS entries, so addUnchecked does not throw here, and validate is not run
        // again. If nothing is transferable, build returns EMPTY.
        var builder = TransferContent.builder();
        var formatCount = formats.size();
        for (var i = 0; i < formatCount; i++) {
            var format = formats.get(i);
            if (format.isTransferable()) {
                builder.addUnchecked(format, values.get(i));
            }
        }
        return builder.build();
    }

    // 输出只含格式的调试描述，不读取任何值。
    @Override
    public String toString() {
        return "TransferContent" + formats;
    }
}
