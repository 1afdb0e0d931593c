package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * A loaded GUI description, bound to a designer {@link Registry} and checked when created.
 *
 * <p> It is instantiated whole by {@link #instantiate}, as an exported part by {@link #exportPart}, or
 * in part by {@link #instantiateSubtree}. </p>
 *
 */
public final class DesignedForm
	{
	/** The bound document. */
	private final Document document;

	/** The designer registry the document elements resolve through. */
	private final Registry registry;

	/** The loader of shared views, or {@code null} when the form was bound to a registry directly. */
	private final ViewLoader forms;

	/**
	 * Creates the description, binding its document to the designer registry.
	 *
	 * @param document the loaded document
	 * @param registry the designer registry
	 * @throws NullPointerException when any argument is null
	 */
	public DesignedForm( Document document, Registry registry )
		{
		Objects.requireNonNull( document, "document" );
		this.registry = Objects.requireNonNull( registry, "registry" );
		// The stored document is the one returned by bind, not the argument.
		this.document = registry.bind( document );
		this.forms = null;
		// Runs last because it reads every field. A document that fails to build makes
		// construction fail.
		validate();
		}

	/**
	 * Creates the description, binding its document to the registry of the view loader.
	 *
	 * @param document the loaded document
	 * @param forms    the loader holding the shared views
	 * @throws NullPointerException when any argument is null
	 */
	public DesignedForm( Document document, ViewLoader forms )
		{
		Objects.requireNonNull( document, "document" );
		this.forms = Objects.requireNonNull( forms, "forms" );
		// The registry always comes from the loader, so both forms of construction bind through a
		// single registry.
		this.registry = forms.registry();
		this.document = registry.bind( document );
		validate();
		}

	/**
	 * Loads a description from a classpath resource.
	 *
	 * @param owner    the class whose loader owns the resource
	 * @param resource the resource name of the description file
	 * @param registry the designer registry
	 * @return the loaded description
	 * @throws IllegalArgumentException when the resource is absent
	 * @throws UncheckedIOException     when the resource cannot be read
	 */
	public static DesignedForm load( Class<?> owner, String resource, Registry registry )
		{
		// A null stream means the resource is absent. The stream is closed on every path, and an
		// IOException from closing also becomes UncheckedIOException.
		try ( InputStream input = owner.getResourceAsStream( resource ) )
			{
			if ( input == null )
				{
				// IllegalArgumentException is not an IOException, so it passes through the catch
				// unchanged.
				throw new IllegalArgumentException(
						"missing designed form resource " + resource );
				}
			return new DesignedForm(
					DesignedDocuments.read( resource, input, Encoding.DEFAULT ), registry );
			}
		catch ( IOException failure )
			{
			throw new UncheckedIOException(
					"cannot read designed form " + resource, failure );
			}
		}

	/**
	 * Loads a description from a classpath resource through a view loader.
	 *
	 * @param owner    the class whose loader owns the resource
	 * @param resource the resource name of the description file
	 * @param forms    the loader holding the shared views
	 * @return the loaded description
	 * @throws IllegalArgumentException when the resource is absent
	 * @throws UncheckedIOException     when the resource cannot be read
	 */
	public static DesignedForm loadWithForms( Class<?> owner, String resource, ViewLoader forms )
		{
		try ( InputStream input = owner.getResourceAsStream( resource ) )
			{
			if ( input == null )
				{
				throw new IllegalArgumentException(
						"missing designed form resource " + resource );
				}
			// Reads through the loader rather than DesignedDocuments, so shared views resolve.
			return new DesignedForm(
					forms.read( resource, input, Encoding.DEFAULT ), forms );
			}
		catch ( IOException failure )
			{
			throw new UncheckedIOException(
					"cannot read designed form " + resource, failure );
			}
		}

	/**
	 * Returns the registry the form resolved through.
	 *
	 * @return the designer registry
	 */
	Registry getRegistry()
		{
		return registry;
		}

	/**
	 * Returns the bound document.
	 *
	 * @return the document
	 */
	public Document getDocument()
		{
		return document;
		}

	/**
	 * Checks the document by building it once against empty bindings.
	 */
	public void validate()
		{
		// A dry build with empty bindings, no catalogues, the false flag and a fixed "design" key.
		// It only checks that the document builds, and the result is discarded.
		new FormAssembler( document, registry, DesignBindings.builder().build(), List.of(), false, forms )
				.build( KeySource.of( SemanticPath.parse( "design" ) ) );
		}

	/**
	 * Returns the root node view, or empty for an empty document.
	 *
	 * @return the root node view, or empty
	 */
	public Optional<NodeErrors> getRoot()
		{
		Optional<FormNode> declared = document.window();
		if ( declared.isEmpty() )
			{
			return Optional.empty();
			}
		return Optional.of( NodeErrors.of( declared.orElseThrow() ) );
		}

	/**
	 * Resolves the root's title against {@code translations}.
	 *
	 * @param translations the text catalogues by name
	 * @return the resolved title
	 * @throws java.util.NoSuchElementException when the document has no root
	 * @throws IllegalArgumentException         when the title cannot be resolved
	 */
	public String renderTitle( Map<String, TextCatalogue> translations )
		{
		// NoSuchElementException when the document has no root.
		FormNode declared = document.window().orElseThrow();
		NodeErrors info = NodeErrors.of( declared );
		try
			{
			return info.render( translations );
			}
		catch ( IllegalArgumentException unresolved )
			{
			// The failure is rethrown with the root node and the "title" attribute added, so the
			// message points into the document.
			throw NodeErrors.error( declared, "title", unresolved.getMessage() );
			}
		}

	/**
	 * Builds the whole form.
	 *
	 * @param key        the structured key folded into every generated semantic identity
	 * @param catalogues the text catalogues
	 * @param context    the bindings to build against
	 * @return the mounted form
	 */
	public BoundForm instantiate( KeySource key,
			List<? extends TextCatalogue> catalogues, DesignBindings context )
		{
		// Loaded before the assembler is created, so the assembler sees loaded bindings.
		context.load();
		FormAssembler assembler = new FormAssembler( document, registry, context, catalogues, true, forms );
		// The null resolver means no decorator is applied while assembling.
		return assembler.assemble( assembler.build( key ), null );
		}

	/**
	 * Builds the form whose root is the declared exported {@code part} and returns its control.
	 *
	 * @param <T>        the control type of the part
	 * @param part       the exported part the root must be
	 * @param key        the structured key folded into every generated semantic identity
	 * @param catalogues the text catalogues
	 * @param context    the bindings to build against, which must bind no parts
	 * @return the built root control
	 * @throws IllegalArgumentException when the bindings bind parts or the root is not the declared
	 *                                  exported part
	 */
	public <T> T exportPart( PartDeclaration<T> part,
			KeySource key, List<? extends TextCatalogue> catalogues, DesignBindings context )
		{
		// The part check runs before building, so bindings with parts fail without a build.
		checkNoBindings( context );
		FormInstance instance = new FormAssembler( document, registry, context, catalogues, true, forms )
				.build( key );
		Node root = document.rootNode();
		String anchor = root.key();
		ControlDesign<T> exported = part.design();
		String name = part.key();
		// Four conditions: the root is declared, the root key equals the part key, the built root
		// design is the part's design instance, and that design is not detached. Building happens
		// first, so a build failure surfaces before this check.
		if ( !root.isDeclared() || !anchor.equals( name )
				|| exported != instance.root() || exported.isDetached() )
			{
			throw new IllegalArgumentException(
					"specification root must be the declared exported part" );
			}
		// Fresh empty maps and a null resolver, so nothing resolved here is shared with other
		// builds.
		Object control = instance.resolveRoot( new LinkedHashMap<>(),
				new LinkedHashMap<>(), new LinkedHashMap<>(), null );
		// Class.cast throws ClassCastException when the control does not match the part's control
		// type.
		return exported.getControlType().cast( control );
		}

	/**
	 * Instantiates only the descendant at {@code path}.
	 *
	 * @param key        the structured key folded into every generated semantic identity
	 * @param catalogues the text catalogues
	 * @param context    the bindings to build against, which must bind no parts
	 * @param path       the path from the root to the subtree target
	 * @param decorator  the resolver used while building and assembling the subtree
	 * @return the mounted subtree
	 * @throws NullPointerException     when {@code decorator} is null
	 * @throws IllegalArgumentException when the bindings bind parts or the path names no subtree
	 */
	public BoundForm instantiateSubtree( KeySource key,
			List<? extends TextCatalogue> catalogues, DesignBindings context,
			String path, ControlResolver decorator )
		{
		Objects.requireNonNull( decorator, "decorator" );
		checkNoBindings( context );
		FormAssembler assembler = new FormAssembler( document, registry, context, catalogues, true, forms );
		// The whole form is built with the decorator, then narrowed. A null subtree means the path
		// matched nothing.
		FormInstance built = assembler.build( key, decorator ).subtree( path );
		if ( built == null )
			{
			throw new IllegalArgumentException( "unknown subtree " + path );
			}
		// The same decorator is used again at assembly, so building and assembling resolve alike.
		return assembler.assemble( built, decorator );
		}

	/**
	 * Rejects bindings that bind parts.
	 *
	 * @param context the bindings to inspect
	 */
	private static void checkNoBindings( DesignBindings context )
		{
		// Only the part bindings are checked. Other bindings are accepted.
		if ( !context.getParts().isEmpty() )
			{
			throw new IllegalArgumentException(
					"form bindings bind the parts of a whole form loaded with load" );
			}
		}
	}
