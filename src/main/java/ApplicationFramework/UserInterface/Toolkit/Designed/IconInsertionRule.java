/*
 * Folds a form node that has exactly one child into that child. The node's count becomes decimal
 * text in the child's icon or text property, its remaining properties are copied onto the child,
 * and the result keeps the child's type, identity, children and location. Whenever folding would
 * lose data, migrateNode returns null. upgrade passes the properties through unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class IconInsertionRule extends SchemaMigration
{
  private final Property<?,Long> COUNT_KEY;
  private final Property<?,Boolean> CHECKED_KEY;
  private final Property<Object,String> ICON_KEY;
  private final Property<Object,String> TEXT_KEY;

  IconInsertionRule(Property<?,Long> countKey, Property<?,Boolean> checkedKey, Property<Object,String> iconKey, Property<Object,String> teKey)
  {
    super(1);
    COUNT_KEY = countKey;
    CHECKED_KEY = checkedKey;
    ICON_KEY = iconKey;
    TEXT_KEY = teKey;
  }

  @Override
  protected Map<String,PropertyValue> upgrade(FormNode node)
  {
    return node.properties();
  }

  @Override
  protected FormNode migrateNode(FormNode node,
      ControlDesign<?> design)
  {
    // Exported nodes and nodes without a design are never rewritten.
    if (design == null || node.isExported())
      return null;
    List<FormNode> children = node.children();
    if (children.size() != 1)
      return null;
    // The count goes to the design's icon property, else to its text
    // property; a design with neither is left alone.
    List<Property<Object,?>> columnProperties = design.getExtraProperties();
    Property<Object,String> chosen =
        columnProperties.contains(ICON_KEY) ? ICON_KEY
            : columnProperties.contains(TEXT_KEY) ? TEXT_KEY : null;
    if (chosen == null)
      return null;
    String countName = COUNT_KEY.name();
    String checkedName = CHECKED_KEY.name();
    String chosenName = chosen.name();
    Map<String,PropertyValue> kept = new LinkedHashMap<>();
    // Every property must be movable: the count is rebuilt below, a checked flag is dropped only
    // when true, and any other name must be an extra property of the design other than the chosen
    // one, else the whole migration is refused.
    for (var entry : node.properties().entrySet())
    {
      String name = entry.getKey();
      PropertyValue value = entry.getValue();
      if (name.equals(countName))
        continue; // moves to the child
      if (name.equals(checkedName))
      {
        if (!CHECKED_KEY.valueOf(value))
          return null;
        continue; // only a checked value may be dropped
      }
      if (name.equals(chosenName) || !hasKey(design, name))
        return null;
      kept.put(name, value);
    }
    // The count is written as text into the child's chosen property.
    PropertyValue rawCount = node.properties().get(countName);
    // A missing count falls back to the property default and takes the node's location as its
    // type; a stored 3 becomes the text "3".
    Long count = rawCount == null
        ? COUNT_KEY.defaultValue() : COUNT_KEY.valueOf(rawCount);
    PropertyType countType = rawCount == null
        ? node.location() : rawCount.propertyType();
    String countText = String.valueOf(count);
    PropertyValue textInColumn =
        encode(chosen.type(), countText, countType);
    FormNode existing = children.get(0);
    // The node's kept properties override the child's on equal names, and the chosen property is
    // put last so the count text wins.
    Map<String,PropertyValue> moved =
        new LinkedHashMap<>(existing.properties());
    moved.putAll(kept);
    moved.put(chosenName, textInColumn);
    return new FormNode(existing.typeName(), existing.version(),
        existing.name(), existing.id(), existing.isExported(),
        moved,
        existing.children(), existing.location());
  }

  /**
   * Linear match by name over the design's extra properties.
   */
  private static boolean hasKey(Design<?> design, String name)
  {
    for (Property<?,?> property : design.getExtraProperties())
      if (property.name().equals(name))
        return true;
    return false;
  }

}
