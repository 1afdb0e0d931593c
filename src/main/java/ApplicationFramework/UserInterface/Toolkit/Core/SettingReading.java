package ApplicationFramework.UserInterface.Toolkit.Core;

import java.util.Objects;

/**
 * Whether a system preference was read, and the statement that says where from, or why not.
 */
public final class SettingReading {
    private final boolean read;
    private final String statement;

    private SettingReading(boolean read, String statement) {
        this.read = read;
        this.statement = Objects.requireNonNull(statement, "statement");
    }

    /** A reading taken from {@code source}. */
    public static SettingReading read(String source) {
        return new SettingReading(true, source);
    }

    /** A preference left unread, for the given reason. */
    public static SettingReading unread(String reason) {
        return new SettingReading(false, reason);
    }

    public boolean isRead() {
        return this.read;
    }

    public boolean isAvailable() {
        return isRead();
    }

    public boolean isPresent() {
        return isRead();
    }

    public boolean isSet() {
        return isRead();
    }

    public String getStatement() {
        return this.statement;
    }

    public boolean equals(Object other) {
        return other instanceof SettingReading reading && this.read == reading.read
                && this.statement.equals(reading.statement);
    }

    public int hashCode() {
        return 31 * Boolean.hashCode(this.read) + this.statement.hashCode();
    }

    public String toString() {
        return (this.read ? "read from " : "unread: ") + this.statement;
    }
}
