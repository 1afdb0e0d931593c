package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.LinkedHashMap;
import java.util.Map;

/*
    Rewrites the retired expand-columns boolean as the column-fit value of the
    same meaning: true as expand, and on the forced path false as natural.
*/
final class ExpandColumnsUpgrade extends SchemaMigration
{
  private static final String EXPAND_COLUMNS_KEY = "expand-columns";
  private static final String COLUMN_FIT_KEY = "column-fit";

  ExpandColumnsUpgrade(){ super(1); }

  @Override
  protected Map<String,PropertyValue> upgrade(FormNode node){ return upgrade(node,false); }

  @Override
  protected Map<String,PropertyValue> currentValues(FormNode node){ return upgrade(node,true); }

  private static Map<String,PropertyValue> upgrade(FormNode node,boolean force)
  {
    Map<String,PropertyValue> result = new LinkedHashMap<>(node.properties());
    // The retired key is removed on every path that returns; a node without it comes back as an
    // unchanged copy.
    PropertyValue expandValue = result.remove(EXPAND_COLUMNS_KEY);
    if (expandValue == null) return result;
    if (FormOptions.contractValue(expandValue).isPresent())
    {
      // A contract value has no column-fit counterpart, so it is refused.
      throw new IllegalArgumentException("expand-columns names a contract value, which column-fit cannot take");
    }
    boolean expand = ValueType.BOOLEAN.parse(expandValue).booleanValue();
    // Without force, false writes nothing, and column-fit falls back to its natural default.
    if (!expand && !force) return result;
    // The new value keeps the type of the value it replaces.
    PropertyType type = expandValue.type();
    ColumnFit columnFit = expand ? ColumnFit.EXPAND : ColumnFit.NATURAL;
    // This replaces any column-fit value the node already had.
    result.put(COLUMN_FIT_KEY,encode(VirtualTableDefinition.columnFitType,columnFit,type));
    return result;
  }
}
