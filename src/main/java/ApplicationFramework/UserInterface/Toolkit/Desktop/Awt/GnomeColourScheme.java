package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * The {@code kdeglobals} groups KDE Plasma mirrors on the settings portal
 * under {@code org.kde.kdeglobals.<group>}, keyed by group name, or the reason
 * they could not be read.
 *
 * <p>
 * Only string values are kept; entries of any other type are skipped.
 * </p>
 */
final class GnomeColourScheme
{
    /** The portal namespace whose children mirror kdeglobals. */
    static final String KDE_GLOBALS_GROUP = "org.kde.kdeglobals";

    /** The prefix of every mirrored group's name. */
    static final String KDE_GLOBALS_PREFIX = "org.kde.kdeglobals.";

    /** The signature of the portal's answer to ReadAll. */
    static final String READ_ALL_SIGNATURE = "a{sa{sv}}";

    // Group name → key → value; empty when unread
    private final Map<String, Map<String, String>> groups;

    private final String reason;

    private GnomeColourScheme(Map<String, Map<String, String>> groups,
                              String reason)
    {
	this.groups = groups;
	this.reason = reason;
    }

    /**
     * Asks the settings portal for kdeglobals' groups through ReadAll, within the timeout; the
     * reading is unreadable when the session bus or the portal cannot give them.
     */
    static GnomeColourScheme read(SessionBusAddress address, long timeoutMillis)
    {
	if(address.getErrorMessage() != null)
	    return unreadable(address.getErrorMessage());

	long deadline = System.nanoTime() + timeoutMillis * 1_000_000L;
	try(DBusConnection bus = DBusConnection.connect(address, deadline))
	{
	    long serial = bus.send(MethodCall.createWithArray(PortalSettingsReader.PORTAL_BUS_NAME,
		    PortalSettingsReader.PORTAL_PATH, PortalSettingsReader.SETTINGS_INTERFACE, "ReadAll",
		    List.of(KDE_GLOBALS_PREFIX + "*")), deadline);
	    DBusMessage reply = bus.readMessage(deadline);
	    while(!reply.isReplyTo(serial))
		reply = bus.readMessage(deadline);
	    return fromReadAll(reply);
	}
	catch(IOException | RuntimeException failure)
	{
	    return unreadable("the settings portal could not be asked for kdeglobals' groups: "
		    + failure.getMessage());
	}
    }

    /** A reading that failed for {@code reason}. */
    static GnomeColourScheme unreadable(String reason)
    {
	return new GnomeColourScheme(
		Map.of(),
		Objects.requireNonNull(reason, "reason"));
    }

    /** A reading of the mirror's {@code kdeglobals} groups, keyed by group name. */
    static GnomeColourScheme fromGroups(Map<String, Map<String, String>> groups)
    {
	// Map.copyOf gives unmodifiable maps, so the reading cannot change afterwards. It also throws
	// on a null key or value.
	Map<String, Map<String, String>> kept = new LinkedHashMap<>();

	for(Map.Entry<String, Map<String, String>> group : groups.entrySet())
	    kept.put(group.getKey(), Map.copyOf(group.getValue()));

	// A group with no string values still counts, both here and in hasGroup. Only an answer
	// without any kdeglobals group is unreadable.
	if(kept.isEmpty())
	    return unreadable(
		    "the settings portal gives no group of kdeglobals"
			    + " (" + KDE_GLOBALS_PREFIX + "*), which only KDE Plasma's portal gives");

	return new GnomeColourScheme(Map.copyOf(kept), null);
    }

    /**
     * The reading of the portal's answer to a ReadAll of
     * {@code org.kde.kdeglobals}: unreadable for an error reply, an answer of
     * another signature or one whose body cannot be parsed.
     */
    static GnomeColourScheme fromReadAll(DBusMessage reply)
    {
	// Message type 3 is an error reply
	if(reply.getType() == 3)
	    return unreadable(
		    "the settings portal answered ReadAll of kdeglobals' groups"
			    + " with " + reply.describe());

	String signature = reply.getSignature();
	if(!signature.equals(READ_ALL_SIGNATURE))
	    return unreadable(
		    "the settings portal answered ReadAll with \"" + signature + "\""
			    + " where \"" + READ_ALL_SIGNATURE + "\" belongs");

	try
	{
	    return fromGroups(parseGroups(reply.bodyReader()));
	}
	catch(MessageFormatException ex)
	{
	    return unreadable(
		    "the settings portal's answer to ReadAll could not be read: " + ex.getMessage());
	}
    }

    private static Map<String, Map<String, String>> parseGroups(MessageReader reader)
	throws MessageFormatException
    {
	Map<String, Map<String, String>> groups = new LinkedHashMap<>();
	int end = reader.beginArray('{');

	while(reader.hasRemaining(end))
	{
	    // D-Bus aligns every dict entry to eight bytes, so the reader must be aligned before the
	    // key is read.
	    reader.alignToStruct();
	    String name = reader.readString();
	    // The group is parsed before its name is checked, because a skipped group must still be
	    // read past for the next entry to line up. A name outside the prefix or equal to the bare
	    // prefix is dropped, and a repeated name keeps its last group.
	    Map<String, String> group = parseGroup(reader);

	    // Only groups below the kdeglobals prefix are kept, without it
	    if(name.startsWith(KDE_GLOBALS_PREFIX) && name.length()>KDE_GLOBALS_PREFIX.length())
		groups.put(name.substring(KDE_GLOBALS_PREFIX.length()), group);
	}

	reader.endArray(end);

	return groups;
    }

    private static Map<String, String> parseGroup(MessageReader reader)
	throws MessageFormatException
    {
	Map<String, String> keys = new LinkedHashMap<>();
	int end = reader.beginArray('{');

	while(reader.hasRemaining(end))
	{
	    reader.alignToStruct();
	    String key = reader.readString();
	    // A repeated key keeps its last string value.
	    String signature = reader.readSignature();

	    // Non-string values are read past and dropped
	    if(signature.equals("s"))
		keys.put(key, reader.readString());
	    else
		reader.readValue(signature, 1);
	}

	reader.endArray(end);

	return keys;
    }

    /** Whether {@code kdeglobals} was read. */
    boolean isLoaded()
    {
	// A reason is set exactly for unreadable readings, and unreadable requires it to be non-null.
	return reason==null;
    }

    /** Why the reading failed, or {@code null} when it succeeded. */
    String getReason()
    {
	return reason;
    }

    /** Whether the mirror carries {@code group} at all. */
    boolean hasGroup(String group)
    {
	return groups.containsKey(group);
    }

    /** A key of a group, {@link Optional#empty()} when the group or the key is absent. */
    Optional<String> findValue(String group, String key)
    {
	Map<String, String> keys = groups.get(group);

	if(keys==null)
	    return Optional.empty();

	return Optional.ofNullable(keys.get(key));
    }

    @Override
    public boolean equals(Object o)
    {
	if(this==o)
	    return true;

	if(o instanceof GnomeColourScheme that)
	    return groups.equals(that.groups) && Objects.equals(reason, that.reason);

	return false;
    }

    @Override
    public int hashCode()
    {
	return Objects.hash(groups, reason);
    }

    @Override
    public String toString()
    {
	if(isLoaded())
	    return "Plasma's settings " + groups;

	return "Plasma's settings unread: " + reason;
    }
}
