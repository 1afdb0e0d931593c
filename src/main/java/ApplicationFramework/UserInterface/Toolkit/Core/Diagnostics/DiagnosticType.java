/*
 * Fixed set of named diagnostic kinds, each with an ordinal, a suppressible flag and an optional
 * channel. The constants are also the entries of VALUES, which backs values() and fromName.
 * appliesTo combines the flag with the channel to decide whether a kind applies to a given host
 * name.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

public final class DiagnosticType extends NamedOrdinal {
    public static final String COMMANDS_CHANNEL = "commands";
    public static final DiagnosticType UPDATE_COMMITTED = new DiagnosticType("UPDATE_COMMITTED", 0, false);
    public static final DiagnosticType UPDATE_FAILED = new DiagnosticType("UPDATE_FAILED", 1, true);
    public static final DiagnosticType LAYOUT = new DiagnosticType("LAYOUT", 2, false);
    /**
     * The only kind with a channel, and its literal equals COMMANDS_CHANNEL, so
     * appliesTo(COMMANDS_CHANNEL) is false for it while any other host gets true.
     */
    public static final DiagnosticType RENDER = new DiagnosticType("RENDER", 3, true, "commands");
    public static final DiagnosticType SEMANTICS = new DiagnosticType("SEMANTICS", 4, false);
    public static final DiagnosticType MODEL_REQUEST = new DiagnosticType("MODEL_REQUEST", 5, false);
    public static final DiagnosticType VIRTUAL_PRESENTERS = new DiagnosticType("VIRTUAL_PRESENTERS", 6, false);
    public static final DiagnosticType USER_INTENT = new DiagnosticType("USER_INTENT", 7, false);
    public static final DiagnosticType PRESENTATION_CACHE = new DiagnosticType("PRESENTATION_CACHE", 8, false);
    public static final DiagnosticType WINDOW_CONTENT_CLOSED = new DiagnosticType("WINDOW_CONTENT_CLOSED", 9, false);
    public static final DiagnosticType USER_INTERFACE_STALL = new DiagnosticType("USER_INTERFACE_STALL", 10, true);
    public static final DiagnosticType SCROLL_CAPACITY_WARNING = new DiagnosticType("SCROLL_CAPACITY_WARNING", 11, true);
    public static final DiagnosticType CONTROL_FAILED = new DiagnosticType("CONTROL_FAILED", 12, true);
    public static final DiagnosticType WRITE_DROPPED = new DiagnosticType("WRITE_DROPPED", 13, true);
    /**
     * Lists the constants in ordinal order, 0 through 13; a constant left out of this array is
     * seen by neither values() nor fromName.
     */
    private static final DiagnosticType[] VALUES = {UPDATE_COMMITTED, UPDATE_FAILED, LAYOUT, RENDER, SEMANTICS, MODEL_REQUEST, VIRTUAL_PRESENTERS, USER_INTENT, PRESENTATION_CACHE, WINDOW_CONTENT_CLOSED, USER_INTERFACE_STALL, SCROLL_CAPACITY_WARNING, CONTROL_FAILED, WRITE_DROPPED};
    private final boolean suppressible;
    private final String channel;

    private DiagnosticType(String name, int ordinal, boolean suppressible) {
        this(name, ordinal, suppressible, null);
    }

    private DiagnosticType(String name, int ordinal, boolean suppressible, String channel) {
        super(name, ordinal);
        this.suppressible = suppressible;
        this.channel = channel;
    }

    /**
     * Returns a clone so callers cannot reorder or overwrite the shared VALUES array.
     */
    public static DiagnosticType[] values() {
        return VALUES.clone();
    }

    /**
     * Scans VALUES for the first type whose getName() equals name; a name that matches none throws
     * IllegalArgumentException instead of returning null.
     */
    public static DiagnosticType fromName(String name) {
        DiagnosticType[] types = VALUES;
        int count = types.length;

        for(int index = 0; index < count; ++index) {
            DiagnosticType type = types[index];
            if (type.getName().equals(name)) {
                return type;
            }
        }

        throw new IllegalArgumentException("Unknown diagnostic type: " + name);
    }

    /**
     * True only when the kind is suppressible and has either no channel or a channel different
     * from host: UPDATE_FAILED is true for any host, LAYOUT is false for any host, and RENDER is
     * false only for host commands.
     */
    public boolean appliesTo(String host) {
        return this.suppressible && (this.channel == null || !this.channel.equals(host));
    }
}
