package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Map;

/**
 * One value of a form's contract as it is in effect for this placement: the declared default
 * or the value the placing node writes.
 *
 * @param name the value's name in the contract
 * @param type the value's type
 * @param value the value in effect
 * @param catalogue the catalogues its text formats with
 * @param node the placing node that wrote it, or null for a default
 * @param path the property of the placing node that wrote it, or empty
 */
record ValueEntry(String name, ValueType<?> type, Object value, Map<String, TextCatalogue> catalogue, FormNode node, String path)
{
}
