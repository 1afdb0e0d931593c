package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Builder for {@link FormSpec}.
 *
 * <p> Not thread-safe. Duplicate part or view keys yield {@link IllegalArgumentException}. </p>
 *
 */
@SuppressWarnings( "MethodCanBeStatic")
public final class FormSpecBuilder
	{
	/** The parts added so far, in declaration order. */
	private final List<PartDeclaration<?>> parts;

	/** The views added so far, in declaration order. */
	private final List<ViewDeclaration> views;

	/** The command slots added so far, in declaration order. */
	private final List<String> commands;

	/** Every key reserved so far, so a part and a view may not collide. */
	private final Set<String> keys;

	/** Creates an empty builder. */
	FormSpecBuilder()
		{
		parts = new ArrayList<>();
		views = new ArrayList<>();
		commands = new ArrayList<>();
		// One key set is shared by parts and views, so a part and a view cannot share a key.
		// Command slots are kept apart and may equal a part or view key.
		keys = new LinkedHashSet<>();
		}

	/**
	 * Requires an exported top-level part with an exact design and key.
	 *
	 * @param part the exported part
	 * @return this builder for fluent chaining
	 * @throws IllegalArgumentException when the part reuses a key already declared
	 */
	public FormSpecBuilder addPart( PartDeclaration<?> part )
		{
		PartDeclaration<?> declaration = Objects.requireNonNull( part, "part" );
		// The key is reserved before the add, so a duplicate throws and leaves the list unchanged.
		reserveKey( declaration.key() );
		parts.add( declaration );
		return this;
		}

	/**
	 * Requires an exported view.
	 *
	 * @param view the exported view
	 * @return this builder for fluent chaining
	 * @throws IllegalArgumentException when the view reuses a key already declared
	 */
	public FormSpecBuilder addView( ViewDeclaration view )
		{
		ViewDeclaration declaration = Objects.requireNonNull( view, "view" );
		reserveKey( declaration.key() );
		views.add( declaration );
		return this;
		}

	/**
	 * Declares one command slot the file is allowed to name.
	 *
	 * @param slot the slot the file uses
	 * @return this builder for fluent chaining
	 * @throws IllegalArgumentException when the slot repeats or is not a valid name
	 */
	public FormSpecBuilder addCommand( String slot )
		{
		String name = Objects.requireNonNull( slot, "slot" );
		// The validity check comes first, so an invalid name is reported as invalid and never as a
		// duplicate.
		if ( !PropertyNameRules.isValidName( name ) )
			{
			throw new IllegalArgumentException( "invalid command slot name " + name );
			}
		// A linear search, since duplicates are checked against the list itself.
		if ( commands.contains( name ) )
			{
			throw new IllegalArgumentException( "command slot " + name + " is declared twice" );
			}
		commands.add( name );
		return this;
		}

	/**
	 * Finalizes the specification.
	 *
	 * @return the immutable specification
	 */
	public FormSpec build()
		{
		// The builder stays usable. FormSpec copies the lists, so later additions do not change a
		// spec already built.
		return new FormSpec( parts, views, commands );
		}

	/**
	 * Reserves a key, so a part and a view may not share it.
	 *
	 * @param key the key
	 * @throws IllegalArgumentException when the key is already declared
	 */
	private void reserveKey( String key )
		{
		// Set.add returns false for a key already present. For example, addPart("main") followed
		// by addView("main") throws.
		if ( !keys.add( key ) )
			{
			throw new IllegalArgumentException( "key " + key + " is declared twice" );
			}
		}
	}
