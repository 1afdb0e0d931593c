/*
 * Unchecked exception with a message-only constructor and a message-plus-cause constructor.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

/// 系统剪贴板暂时不可用。
public final class TransientClipboardException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TransientClipboardException(String message, Throwable cause) {
        super(message, cause);
    }

    public TransientClipboardException(String message) {
        super(message);
    }
}
