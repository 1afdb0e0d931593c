package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Map;
import java.util.Objects;

/**
 * The sample arrangements of form description families: one {@link SampleBinding} per family and an
 * optional per-part override, applied to a node by its key.
 *
 * <p> Built once and immutable afterwards. </p>
 *
 */
public final class FormSamples
	{
	/** One sample binding per family, keyed by family name. */
	private final Map<String, SampleBinding<?>> families;

	/** Optional per-part overrides, keyed by family and part name. */
	private final Map<PartKey, SampleBinding<?>> parts;

	/**
	 * Map.copyOf gives an immutable snapshot and rejects null keys and values. Adding to the
	 * builder afterwards does not change these samples.
	 */
	FormSamples( FormSamplesBuilder builder )
		{
		families = Map.copyOf( builder.families );
		parts = Map.copyOf( builder.parts );
		}

	/**
	 * Returns a builder for sample arrangements.
	 *
	 * @return the builder
	 */
	public static FormSamplesBuilder builder()
		{
		return new FormSamplesBuilder();
		}

	/**
	 * Applies the arrangement of {@code node} to {@code bindings}, choosing the part arrangement
	 * before the family one. A node without an arrangement is left alone.
	 *
	 * @param node     the form description node
	 * @param bindings the bindings to fill
	 */
	public void apply( Node node, DesignBindingsBuilder bindings )
		{
		// A part override is looked up by family and key together, so the same key under two
		// families picks two different overrides.
		Objects.requireNonNull( node, "node" );
		Objects.requireNonNull( bindings, "bindings" );
		String family = node.kind();
		String part = node.key();
		SampleBinding<?> binding = parts.get( new PartKey( family, part ) );
		if ( binding == null )
			{
			binding = families.get( family );
			}
		// With neither a part nor a family binding, the bindings are left untouched. No default is
		// applied.
		if ( binding != null )
			{
			// The node key is passed on even when the family binding was chosen, so one family
			// binding can still tell parts apart.
			binding.apply( part, bindings );
			}
		}
	}
