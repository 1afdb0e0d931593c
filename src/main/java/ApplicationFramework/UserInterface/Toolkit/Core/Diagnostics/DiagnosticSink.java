package ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics;

/**
 * Only report is abstract, so a lambda can serve as a sink. The other methods default to doing
 * nothing.
 */
@FunctionalInterface
public interface DiagnosticSink
{
    void report(DiagnosticEvent event);

    /**
     * Reports that an update of a window failed. Does nothing by default.
     */
    default void windowUpdateFailed(String window, String update, Throwable cause)
    {
    }

    /**
     * Reports that a control of a window failed an operation. Does nothing by default.
     */
    default void controlFailed(String window, String control, String operation, Throwable cause)
    {
    }

    /**
     * Reports whether the sink is enabled; true unless overridden.
     */
    default boolean isEnabled()
    {
        return true;
    }

    /**
     * Returns the same shared no-op instance on every call.
     */
    static DiagnosticSink none()
    {
        return defaultSink();
    }

    /**
     * Returns the same shared no-op instance on every call.
     */
    static DiagnosticSink defaultSink()
    {
        return DiagnosticSinks.NO_OP_SINK;
    }
}
