package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import java.util.List;
import java.util.Objects;

// 一次读取的结果：读到的内容、读取失败的格式所留下的异常，以及该次读取是否已过时。
public record TransferResult(TransferContent content, List<Throwable> failures, boolean stale) {
    private static final TransferResult EMPTY = new TransferResult(TransferContent.empty(), List.of(), false);

    public TransferResult {
        Objects.requireNonNull(content, "content");
        failures = List.copyOf(failures);
    }

    // 没有失败的结果。
    public static TransferResult of(TransferContent content) {
        return new TransferResult(content, List.of(), false);
    }

    // content() 的别名。
    public TransferContent getContent() {
        return content;
    }

    // 空结果。
    public static TransferResult empty() {
        return EMPTY;
    }
}
