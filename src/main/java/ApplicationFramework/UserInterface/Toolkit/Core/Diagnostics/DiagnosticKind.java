package ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import java.util.List;

/**
 * What a control-level diagnostic carries: {@link #TEXT}, {@link #EVENT} or {@link #COUNTER}.
 */
public final class DiagnosticKind extends NamedOrdinal {

    public static final DiagnosticKind TEXT = new DiagnosticKind("TEXT", 0);
    public static final DiagnosticKind EVENT = new DiagnosticKind("EVENT", 1);
    public static final DiagnosticKind COUNTER = new DiagnosticKind("COUNTER", 2);

    private static final List<DiagnosticKind> VALUES = List.of(TEXT, EVENT, COUNTER);

    private DiagnosticKind(String name, int ordinal) {
        super(name, ordinal);
    }

    public static List<DiagnosticKind> values() {
        return VALUES;
    }
}
