package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import java.util.Objects;

/** Visual severity of a badge. */
public abstract class BadgeSeverity extends NamedOrdinal {
    /**
     * Closed set: the constructor is package-private, so only these five instances exist. Each
     * subclass maps itself to exactly one palette member.
     */
    public static final BadgeSeverity ACCENT = new BadgeAccentSeverity("ACCENT", 0);
    public static final BadgeSeverity INFORMATIONAL = new BadgeInformationalSeverity("INFORMATIONAL", 1);
    public static final BadgeSeverity SUCCESS = new BadgeSuccessSeverity("SUCCESS", 2);
    public static final BadgeSeverity CAUTION = new BadgeCautionSeverity("CAUTION", 3);
    public static final BadgeSeverity CRITICAL = new BadgeCriticalSeverity("CRITICAL", 4);
    /** The severity of a badge that names none: the accent. */
    public static final BadgeSeverity DEFAULT = ACCENT;
    /** Constants in declaration order. */
    private static final BadgeSeverity[] VALUES = { ACCENT, INFORMATIONAL, SUCCESS, CAUTION, CRITICAL };

    BadgeSeverity(final String name, final int ordinal) {
        super(name, ordinal);
    }

    public final <T> T resolve(final BadgePalette<T> palette) {
        return pick(Objects.requireNonNull(palette, "palette"));
    }

    abstract <T> T pick(BadgePalette<T> palette);

    /** @return severities in declaration order */
    public static BadgeSeverity[] values() {
        // Cloned so callers cannot reorder the shared array.
        return VALUES.clone();
    }

    /**
     * @return severity with {@code name}
     * @throws IllegalArgumentException if unknown
     */
    public static BadgeSeverity fromName(final String name) {
        for (final BadgeSeverity severity : VALUES) {
            // Exact, case-sensitive match. A null name matches nothing and falls through to the
            // exception.
            if (severity.name().equals(name)) {
                return severity;
            }
        }
        throw new IllegalArgumentException("Unknown badge severity: " + name);
    }
}
