/*
 * Defines a closed set of nine audit event kinds as enum-style constants over NamedOrdinal, with
 * fixed names and ordinals 0 through 8. values() returns a fresh copy of the declared order, and
 * valueOf finds a constant by its exact name.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

public final class AuditType extends NamedOrdinal {
	public static final AuditType SESSION_OPENED = new AuditType("SESSION_OPENED", 0);
	public static final AuditType AUTHENTICATION_ACCEPTED =
		new AuditType("AUTHENTICATION_ACCEPTED", 1);
	public static final AuditType AUTHENTICATION_REJECTED =
		new AuditType("AUTHENTICATION_REJECTED", 2);
	public static final AuditType REQUEST_ACCEPTED = new AuditType("REQUEST_ACCEPTED", 3);
	public static final AuditType REQUEST_COMPLETED = new AuditType("REQUEST_COMPLETED", 4);
	public static final AuditType REQUEST_DENIED = new AuditType("REQUEST_DENIED", 5);
	public static final AuditType LIMIT_REJECTED = new AuditType("LIMIT_REJECTED", 6);
	public static final AuditType PROTOCOL_REJECTED = new AuditType("PROTOCOL_REJECTED", 7);
	public static final AuditType SESSION_CLOSED = new AuditType("SESSION_CLOSED", 8);
	/**
	 * The array order matches ordinals 0 to 8, and values() and valueOf read only this array, so a
	 * new constant must also be added here.
	 */
	private static final AuditType[] VALUES = {SESSION_OPENED, AUTHENTICATION_ACCEPTED,
		AUTHENTICATION_REJECTED, REQUEST_ACCEPTED, REQUEST_COMPLETED, REQUEST_DENIED,
		LIMIT_REJECTED, PROTOCOL_REJECTED, SESSION_CLOSED};

	private AuditType(String name, int ordinal) {
		super(name, ordinal);
	}

	public static AuditType[] values() {
		// A clone, so callers cannot reorder or replace entries in the shared array.
		return VALUES.clone();
	}

	public static AuditType valueOf(String name) {
		for (AuditType type : VALUES) {
			if (type.name().equals(name)) {
				return type;
			}
		}
		// Matching is case-sensitive, and a null name matches no constant, so it also ends here.
		throw new IllegalArgumentException("Unknown local automation audit type: " + name);
	}
}
