package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/// Thrown when text being measured exceeds the measurement buffer's bounds
/// (4096 characters, or an encoded range over 16384 bytes); the column then
/// keeps its fallback width.
///
/// This is a control-flow signal, not a fault, so it carries no stack trace
/// and no suppressed exceptions.
final class MeasurementAbortException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    MeasurementAbortException() {
        // Message and cause are null, so catchers can rely only on the exception type.
        super(null, null, false, false);
    }
}
