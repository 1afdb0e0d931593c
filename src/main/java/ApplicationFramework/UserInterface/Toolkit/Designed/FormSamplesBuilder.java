package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Collects sample arrangements and produces a {@link FormSamples}.
 *
 * <p> A builder is used once and is not thread-safe. Each family and each part key is accepted at
 * most once. </p>
 *
 */
public final class FormSamplesBuilder
	{
	/** One sample binding per family, keyed by family name. */
	final Map<String, SampleBinding<?>> families = new LinkedHashMap<>();

	/** The optional per-part overrides, keyed by family and part name. */
	final Map<PartKey, SampleBinding<?>> parts = new LinkedHashMap<>();

	/**
	 * Set by build. Every later call, including a second build, then fails with
	 * IllegalStateException.
	 */
	private boolean used;

	FormSamplesBuilder()
		{
		}

	/**
	 * Registers the arrangement {@code batch} applies to every node of {@code design}.
	 *
	 * @param <C>    the control type that the {@code batch} handles
	 * @param design the family the arrangement belongs to
	 * @param batch  the handler that applies it
	 * @return this builder
	 * @throws NullPointerException     when any argument is null
	 * @throws IllegalArgumentException when the family already has its samples
	 */
	public <C> FormSamplesBuilder addFamily( ControlDesign<C> design, SampleHandler<C> batch )
		{
		// The used check runs before the null checks, so a used builder reports its state first.
		checkNotUsed();
		ControlDesign<C> descriptor = Objects.requireNonNull( design, "descriptor" );
		SampleHandler<C> handler = Objects.requireNonNull( batch, "handler" );
		String family = descriptor.name();
		SampleBinding<?> binding = new SampleBinding<>( descriptor, handler );
		// putIfAbsent keeps the first binding. A duplicate leaves the map unchanged and only
		// throws.
		if ( this.families.putIfAbsent( family, binding ) != null )
			{
			throw new IllegalArgumentException( "family '" + family + "' has its samples already" );
			}
		return this;
		}

	/**
	 * Registers the arrangement {@code batch} applies to the node named by {@code part}.
	 *
	 * @param <C>   the control type that the {@code batch} handles
	 * @param part  the named node the arrangement belongs to
	 * @param batch the handler that applies it
	 * @return this builder
	 * @throws NullPointerException     when any argument is null
	 * @throws IllegalArgumentException when the part already has its samples
	 */
	public <C> FormSamplesBuilder addPart( PartDeclaration<C> part, SampleHandler<C> batch )
		{
		// A part is keyed by its design's family name and its own key. The same key may be
		// registered once per family.
		checkNotUsed();
		PartDeclaration<C> declaration = Objects.requireNonNull( part, "part" );
		SampleHandler<C> handler = Objects.requireNonNull( batch, "handler" );
		ControlDesign<C> design = declaration.design();
		String family = design.name();
		String name = declaration.key();
		PartKey key = new PartKey( family, name );
		SampleBinding<?> binding = new SampleBinding<>( design, handler );
		// As in addFamily, a rejected duplicate does not replace the earlier binding.
		if ( this.parts.putIfAbsent( key, binding ) != null )
			{
			throw new IllegalArgumentException( "part '" + name + "' has its samples already" );
			}
		return this;
		}

	/**
	 * Produces the immutable {@link FormSamples} from the collected arrangements.
	 *
	 * @return the samples
	 */
	public FormSamples build()
		{
		checkNotUsed();
		// Marked before construction, so this builder cannot be reused even if building fails.
		used = true;
		return new FormSamples( this );
		}

	private void checkNotUsed()
		{
		if ( used )
			{
			throw new IllegalStateException( "a design samples builder is used once" );
			}
		}
	}
