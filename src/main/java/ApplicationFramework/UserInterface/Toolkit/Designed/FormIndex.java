package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The exports and command usages found in a loaded form.
 *
 * <p> Declared parts and views are indexed by key, and every command slot named in the form is
 * recorded once with the location that first names it. </p>
 *
 */
final class FormIndex
	{
	/** The registry visited forms are bound to. */
	private final Registry registry;

	/** The declared parts, by key. */
	final Map<String, Node> parts = new LinkedHashMap<>();

	/** The declared views, by key. */
	final Map<String, Node> views = new LinkedHashMap<>();

	/** The command names used, each with the location that first names it. */
	final Map<String, PropertyType> commands = new LinkedHashMap<>();

	/**
	 * Creates an empty index.
	 *
	 * @param registry the registry the visited forms are bound to
	 */
	FormIndex( Registry registry )
		{
		this.registry = registry;
		}

	/**
	 * Indexes {@code node} and its descendants: declared parts and views by key, and the command slots
	 * their properties name. The children of a view are not visited.
	 *
	 * @param node the node to visit
	 */
	final void visit( Node node )
		{
		String kind = node.kind();
		boolean view = kind.equals( ViewDefinition.INSTANCE.name() );
		if ( node.isDeclared() )
			{
			String name = node.key();
			if ( view )
				{
				// putIfAbsent keeps the first node in depth-first pre-order when a key repeats.
				views.putIfAbsent( name, node );
				}
			else
				{
				parts.putIfAbsent( name, node );
				}
			}
		// A kind the registry does not know contributes no commands, but its children are still
		// visited.
		ControlDesign<?> design = registry.find( kind ) instanceof ControlDesign<?> found ? found : null;
		if ( design != null )
			{
			collectCommands( node, design );
			}
		// The view's own commands were already collected above. Only its children are skipped.
		if ( view )
			{
			return;
			}
		for ( Node child : node.children() )
			{
			visit( child );
			}
		}

	/**
	 * Records every non-empty slot named by a {@code command}-typed property of the node.
	 *
	 * @param node   the node to inspect
	 * @param design the registry design of that node
	 */
	private void collectCommands( Node node, ControlDesign<?> design )
		{
		for ( Map.Entry<String, PropertyValue> entry : node.attributes().entrySet() )
			{
			Property property = design.find( entry.getKey() );
			if ( property == null || property.type() != ValueType.COMMAND )
				{
				continue;
				}
			PropertyValue raw = entry.getValue();
			// Parsing comes before the empty check, so a malformed value throws even when it would
			// be empty.
			String slot = ValueType.COMMAND.parse( raw );
			PropertyType location = raw.location();
			if ( slot.isEmpty() )
				{
				continue;
				}
			// Only the first location of a slot is kept.
			commands.putIfAbsent( slot, location );
			}
		}

	/**
	 * Records the command slots named on the root node, read through its {@link NodeErrors}.
	 *
	 * @param node the root node
	 */
	final void collectNames( FormNode node )
		{
		NodeErrors info = NodeErrors.of( node );
		String key = info.defaultCommand();
		String alias = info.cancelCommand();
		PropertyType location = node.location();
		if ( !key.isEmpty() )
			{
			// Key and alias are recorded as command names. putIfAbsent keeps any earlier location
			// from visit, which check runs first.
			commands.putIfAbsent( key, location );
			}
		if ( !alias.isEmpty() )
			{
			commands.putIfAbsent( alias, location );
			}
		}
	}
