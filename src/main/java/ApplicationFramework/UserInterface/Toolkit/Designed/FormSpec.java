package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * The specification a form source file must satisfy: the parts and views it exports and the command
 * slots it names.
 *
 * <p> The check runs in both directions: everything declared must be present in the file, and nothing
 * the file exports or names may be left undeclared. </p>
 *
 */
public final class FormSpec
	{
	/** The parts the file must export, each with its design and key. */
	private final List<PartDeclaration<?>> parts;

	/** The views the file must export, each with its key. */
	private final List<ViewDeclaration> views;

	/** The command slots the file may name. */
	private final List<String> commands;

	FormSpec( List<PartDeclaration<?>> parts, List<ViewDeclaration> views, List<String> commands )
		{
		// List.copyOf copies the builder's lists and rejects nulls, so later builder changes do
		// not reach this spec.
		this.parts = List.copyOf( parts );
		this.views = List.copyOf( views );
		this.commands = List.copyOf( commands );
		}

	/**
	 * Returns a builder for a specification.
	 *
	 * @return the builder
	 */
	public static FormSpecBuilder builder()
		{
		return new FormSpecBuilder();
		}

	/**
	 * Returns the exported top-level parts.
	 *
	 * @return the declared parts
	 */
	public List<PartDeclaration<?>> getParts()
		{
		return parts;
		}

	/**
	 * Returns the exported views.
	 *
	 * @return the declared views
	 */
	public List<ViewDeclaration> getViews()
		{
		return views;
		}

	/**
	 * Returns the command slots the file may name.
	 *
	 * @return the declared command slots
	 */
	public List<String> getCommands()
		{
		return commands;
		}

	/**
	 * Verifies a loaded form against the specification.
	 *
	 * @param source the loaded form to verify
	 * @return every complaint, in a stable order, empty when the form is accepted
	 * @throws NullPointerException when {@code source} is null
	 */
	public List<String> check( DesignedForm source )
		{
		DesignedForm form = Objects.requireNonNull( source, "source" );
		Document document = form.getDocument();
		Registry registry = form.getRegistry();
		FormIndex index = new FormIndex( registry );
		// Indexing starts at rootNode. document.root() is optional, so the names on the root are
		// collected only when it is present.
		index.visit( document.rootNode() );
		Optional<FormNode> imported = document.window();
		if ( imported.isPresent() )
			{
			index.collectNames( imported.get() );
			}
		List<String> problems = new ArrayList<>();
		// Complaints come in a fixed order: parts, then views, then commands. Within each group,
		// declaration order comes first, then file order.
		checkParts( index, problems );
		checkViews( index, problems );
		checkCommands( index, problems );
		return List.copyOf( problems );
		}

	/**
	 * Verifies the top-level parts in both directions.
	 *
	 * @param index  the index of the form
	 * @param issues the list collecting the complaints
	 */
	private void checkParts( FormIndex index, List<String> issues )
		{
		// The declared keys are gathered in the first loop and used by the second to find
		// undeclared exports.
		Set<String> names = new LinkedHashSet<>();
		for ( PartDeclaration<?> part : parts )
			{
			String key = part.key();
			names.add( key );
			String expected = part.design().name();
			Node actual = index.parts.get( key );
			if ( actual == null )
				{
				issues.add( "part '" + key + "' (" + expected
						+ ") is declared, but the file exports no part of that key" );
				// A missing part gets one complaint. Its kind is not compared as well.
				continue;
				}
			String answered = actual.kind();
			PropertyType location = actual.location();
			// Kinds are compared as family names, not as design instances.
			if ( !answered.equals( expected ) )
				{
				issues.add( "part '" + key + "' is declared as " + expected
						+ ", but the file exports a " + answered
						+ " at " + location );
				}
			}
		// Iterated in the index's insertion order, which is the order the visit met them.
		for ( Node exported : index.parts.values() )
			{
			String key = exported.key();
			String writer = exported.kind();
			PropertyType location = exported.location();
			if ( !names.contains( key ) )
				{
				issues.add( "the file exports part '" + key + "' (" + writer
						+ ") at " + location + ", which is not declared" );
				}
			}
		}

	/**
	 * Verifies the views in both directions.
	 *
	 * @param index  the index of the form
	 * @param issues the list collecting the complaints
	 */
	private void checkViews( FormIndex index, List<String> issues )
		{
		Set<String> names = new LinkedHashSet<>();
		for ( ViewDeclaration view : views )
			{
			String key = view.key();
			names.add( key );
			if ( !index.views.containsKey( key ) )
				{
				issues.add( "view '" + key + "' is declared, but the file exports no view of that key" );
				}
			}
		for ( Node exported : index.views.values() )
			{
			String key = exported.key();
			PropertyType location = exported.location();
			if ( !names.contains( key ) )
				{
				issues.add( "the file exports view '" + key + "' at " + location + ", which is not declared" );
				}
			}
		}

	/**
	 * Verifies the command slots in both directions.
	 *
	 * @param index  the index of the form
	 * @param issues the list collecting the complaints
	 */
	@SuppressWarnings( "BoundedWildcard" )
	private void checkCommands( FormIndex index, List<String> issues )
		{
		// A set copy gives constant-time lookups in the reverse pass.
		Set<String> names = new LinkedHashSet<>( commands );
		for ( String slot : commands )
			{
			if ( !index.commands.containsKey( slot ) )
				{
				issues.add( "command '" + slot + "' is declared, but the file names it nowhere" );
				}
			}
		// The location is the first place in the file that names the slot.
		for ( Map.Entry<String, PropertyType> entry : index.commands.entrySet() )
			{
			String slot = entry.getKey();
			PropertyType location = entry.getValue();
			if ( !names.contains( slot ) )
				{
				issues.add( "the file names command '" + slot + "' at " + location + ", which is not declared" );
				}
			}
		}
	}
