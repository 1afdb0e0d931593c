/*
 * A fixed set of three transfer operations, each a NamedOrdinal with a name and an ordinal from 0
 * to 2. The private constructor keeps the set to these instances.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

// 传输操作模式。
public final class TransferMode extends NamedOrdinal {
    // 复制内容。
    public static final TransferMode COPY = new TransferMode("copy", 0);
    // 移动内容。
    public static final TransferMode MOVE = new TransferMode("move", 1);
    // 建立链接。
    public static final TransferMode LINK = new TransferMode("link", 2);
    private static final TransferMode[] VALUES = {COPY, MOVE, LINK};

    private TransferMode(String name, int ordinal) {
        super(name, ordinal);
    }

    // 返回全部模式的副本。
    public static TransferMode[] values() {
        // VALUES follows ordinal order; returning a clone keeps callers from reordering or
        // replacing entries in the shared array.
        return VALUES.clone();
    }
}
