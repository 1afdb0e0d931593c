package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Map;

/**
 * The form a view node places, built: its document, its built tree, the values the placing
 * node gives it and the catalogues of the family.
 *
 * @param document the placed form's document
 * @param built the placed form's built tree
 * @param values the placed form's contract values, by name
 * @param texts the family's catalogues
 * @param source where the placing node is written
 */
record ViewPlacement(Document document, FormInstance<?> built, Map<String, Object> values, Map<String, TextCatalogue> texts, PropertyType source)
{
}
