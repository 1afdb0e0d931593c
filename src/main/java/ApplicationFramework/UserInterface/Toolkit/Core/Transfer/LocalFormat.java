/*
 * Process-local format made by TransferFormat.local. Visitors go to visitOther, and because
 * isTransferable is false, TransferContent.copyTransferable drops its values. Its description is
 * prefixed with "local ", and validation rejects only null.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import java.util.Objects;

// 仅在当前进程内有效的传输格式。
//
// 未覆盖 equals：描述相同的两个本地格式仍是不同的格式。
final class LocalFormat<V> extends TransferFormat<V> {
    private final String description;

    LocalFormat(String description) {
        this.description = description;
    }

    @Override
    public <R> R accept(FormatVisitor<R> visitor) {
        return visitor.visitOther(this);
    }

    @Override
    public boolean isTransferable() {
        return false;
    }

    @Override
    public String describe() {
        return "local " + description;
    }

    @Override
    V validate(V value) {
        return Objects.requireNonNull(value, "value");
    }
}
