package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Map;

/**
 * A property's value as a node resolves it, with the catalogues it formats with and the
 * contract value it came from, if any.
 *
 * @param value the resolved value
 * @param catalogue the catalogues for its text
 * @param entry the contract value named, or null
 */
record ResolvedValue(Object value, Map<String, TextCatalogue> catalogue, ValueEntry entry)
{
}
