package ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * What a control-level diagnostic carries: {@link #TEXT}, {@link #EVENT} or {@link #COUNTER}.
 */
public final class DiagnosticKind extends NamedOrdinal {

    public static final DiagnosticKind TEXT = new DiagnosticKind("TEXT", 0);
    public static final DiagnosticKind EVENT = new DiagnosticKind("EVENT", 1);
    public static final DiagnosticKind COUNTER = new DiagnosticKind("COUNTER", 2);

    private DiagnosticKind(String name, int ordinal) {
        super(name, ordinal);
    }
}
