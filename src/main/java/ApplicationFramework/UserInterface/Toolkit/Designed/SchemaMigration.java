package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The migration of a form node's stored properties from one schema revision to the next.
 */
public abstract class SchemaMigration
{
	private final long fromSchema;

	protected SchemaMigration(long fromSchema)
	{
		if (fromSchema < 1)
		{
			throw new IllegalArgumentException("a migration starts at schema 1 or later");
		}
		this.fromSchema = fromSchema;
	}

	public final long fromSchema()
	{
		return fromSchema;
	}

	public final long toSchema()
	{
		// A migration always advances exactly one revision; at Long.MAX_VALUE the sum wraps to
		// Long.MIN_VALUE.
		return fromSchema + 1;
	}

	/**
	 * Returns the node's properties rewritten for the next schema revision.
	 */
	protected abstract Map<String, PropertyValue> upgrade(FormNode node);

	/**
	 * Returns the node's properties as they are stored.
	 */
	protected Map<String, PropertyValue> currentValues(FormNode node)
	{
		return node.properties();
	}

	/**
	 * Returns a replacement for the node; the default returns {@code null}.
	 */
	protected FormNode migrateNode(FormNode node, ControlDesign<?> family)
	{
		return null;
	}

	/**
	 * Returns the upgraded properties, leaving out each value that equals what the upgrade
	 * gives for the same node without properties or children, unless the value is one of the
	 * node's own stored values.
	 */
	protected Map<String, PropertyValue> keptChanges(FormNode node)
	{
		// upgrade runs twice per call, once on the node and once on its bare copy, so it must give
		// the same answer for the same input.
		return dropRedundant(upgrade(node), upgrade(bare(node)),
				node.properties());
	}

	/**
	 * The same as {@link #keptChanges}, over {@link #currentValues}.
	 */
	protected Map<String, PropertyValue> keptCarryOver(FormNode node)
	{
		return dropRedundant(currentValues(node), currentValues(bare(node)),
				node.properties());
	}

	private static FormNode bare(FormNode node)
	{
		// Identity, type, version, name and source are kept, while properties and children are
		// emptied.
		return new FormNode(node.type(), node.version(), node.name(),
				node.id(), node.isExported(), Map.of(), List.of(),
				node.source());
	}

	private static Map<String, PropertyValue> dropRedundant(
			Map<String, PropertyValue> node, Map<String, PropertyValue> alone,
			Map<String, PropertyValue> current)
	{
		if (node == null || alone == null)
		{
			// A null map is passed through unchanged.
			return node;
		}
		LinkedHashMap<String, PropertyValue> kept = new LinkedHashMap<String, PropertyValue>();
		for (Map.Entry<String, PropertyValue> value : node.entrySet())
		{
			String key = value.getKey();
			PropertyValue binary = value.getValue();
			PropertyValue neighbours = alone.get(key);
			// isIn compares by identity. A stored value returned as the same object is always
			// kept, while an equal new object may be dropped.
			if (binary != null && neighbours != null && isIn(binary, current) == false
					&& binary.atoms().equals(neighbours.atoms()))
			{
				continue;
			}
			kept.put(key, binary);
		}
		return kept;
	}

	private static boolean isIn(
			PropertyValue value, Map<String, PropertyValue> values)
	{
		for (PropertyValue stored : values.values())
		{
			if (stored == value)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Turns a value into the property value a form stores for it. A type that cannot be
	 * written to a form, or a value a form cannot hold, is refused.
	 */
	protected static <T> PropertyValue encode(
			ValueType<T> type, T value, PropertyType source)
	{
		if (type.isParsable() == false)
		{
			throw new IllegalArgumentException(
					"Java-only values are never written to a form");
		}
		String text = type.format(type.coerce(value));
		try
		{
			// The formatted text must parse back; the parser's issues are not carried into the
			// refusal.
			List<String> written =
					DocumentParser.parsePropertyValues(text, source);
			return new PropertyValue(written, source);
		}
		catch (DesignedException unwritten)
		{
			throw new IllegalArgumentException("the " + type.typeName() +
					" value " + text + " is not one value a form can hold");
		}
	}
}
