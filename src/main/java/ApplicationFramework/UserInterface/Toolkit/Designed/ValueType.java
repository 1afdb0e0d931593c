package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Parses, formats and exposes one property value domain.
 *
 */
@SuppressWarnings({ "MagicNumber", "AbbreviationAsWordInName" })
public abstract class ValueType<T> extends NamedOrdinal
	{
	/** The value kind of a state flag. */
	public static final ValueType<Boolean> BOOLEAN = new BooleanValueType();

	/** An integer value kind. */
	public static final ValueType<Long> INTEGER = new IntegerValueType();

	/** The large integer value kind. */
	public static final ValueType<Long> LARGE_INTEGER = new PositiveIntegerKind();

	/** The value kind of {@link TextValue} values. */
	public static final ValueType<TextValue> COLOR = new TextKind();

	/** The text value kind. */
	public static final ValueType<String> TEXT = new TextValueType();

	/** The command value kind, which names a command slot. */
	public static final ValueType<String> COMMAND = new CommandSlotType();

	/** The name value kind. */
	public static final ValueType<String> NAME = new NameValueType();

	/** The Java type accepted by this value kind. */
	private final Class<T> valueType;

	/**
	 * Creates one value kind.
	 *
	 * @param name      the stable value kind name
	 * @param ordinal   the value kind position
	 * @param valueType the accepted Java value type
	 */
	protected ValueType( String name, int ordinal, Class<T> valueType )
		{
		super( name, ordinal );
		this.valueType = Objects.requireNonNull( valueType, "valueType" );
		}

	/**
	 * Converts the textual value in {@code value} to this value's Java type.
	 *
	 * @param value the textual property value
	 * @return the parsed value
	 */
	public abstract T parse( PropertyValue value );

	/**
	 * Converts {@code value} to canonical textual form.
	 *
	 * @param value the Java value
	 * @return the canonical textual form
	 */
	public abstract String format( T value );

	/**
	 * Dispatches this value to its domain-specific visitor method.
	 *
	 * @param <R>     the visitor result type
	 * @param visitor the visitor
	 * @return the visitor result
	 */
	@SuppressWarnings( "BoundedWildcard" )
	public <R> R accept( ValueVisitor<R> visitor )
		{
		// Kinds with a specific domain override this. All others reach visitNone.
		return visitor.visitNone();
		}

	/**
	 * Formats this value with the given catalogues.
	 *
	 * @param value        the Java value to format
	 * @param translations the text catalogues by name
	 * @return the formatted text, or {@code null} for value kinds that do not format with catalogues
	 */
	@SuppressWarnings( { "MagicNumber", "MethodMayBeStatic" } )
	public String formatWith( T value, Map<String, TextCatalogue> translations )
		{
		// Null means "not applicable", so callers must check for it.
		return null;
		}

	/**
	 * Formats {@code value} as a default.
	 *
	 * @param value the Java value to format
	 * @return the default text, or {@code null} for value kinds with no default text
	 */
	public String formatDefault( T value )
		{
		return null;
		}

	/**
	 * Checks one Java value against this value kind.
	 *
	 * @param value the Java value
	 */
	public void validate( T value )
		{
		// Subclasses that override this should call it first so that null is rejected before their
		// own checks.
		Objects.requireNonNull( value, "value" );
		}

	/**
	 * Casts {@code value} to this kind's Java type and validates it.
	 *
	 * @param value the offered value
	 * @return the value typed for this kind
	 * @throws ClassCastException when the value does not have this kind's type
	 */
	public final T coerce( Object value )
		{
		// Class.cast lets null through. validate then rejects it with NullPointerException, so a
		// non-matching type fails with ClassCastException and null fails with
		// NullPointerException.
		T typed = valueType.cast( value );
		validate( typed );
		return typed;
		}

	/**
	 * Reports whether a value of kind {@code other} is accepted by this kind.
	 *
	 * @param other the offered kind
	 * @return whether the offered kind is accepted
	 */
	boolean matches( ValueType<?> other )
		{
		// Identity comparison. Every kind is a distinct object, and subclasses may widen this, as
		// ChoiceValueType does for flags.
		return other == this;
		}

	/**
	 * Produces the Java value of this kind for one raw value.
	 *
	 * @param raw the raw value
	 * @return the typed value
	 */
	@SuppressWarnings( "unchecked" )
	T resolve( Object raw )
		{
		// Subclasses that accept a different raw kind override this to translate it, as
		// ChoiceValueType does.
		return coerce( raw );
		}

	/**
	 * Produces the value of this kind that has no explicit source; this base has none.
	 *
	 * @return the value
	 * @throws IllegalArgumentException always in this base
	 */
	@SuppressWarnings( { "MethodMayBeStatic", "unchecked" } )
	T unsetValue()
		{
		// Only kinds with an implicit value override this. Every other kind must be given a source
		// value.
		throw new IllegalArgumentException( "a contract value is text, flag or integer" );
		}

	/**
	 * Creates a value kind backed by an exact text mapping.
	 *
	 * @param <T>       the value type
	 * @param name      the stable value kind name
	 * @param valueType the accepted Java value type
	 * @param mapping   the exact source word for each Java value
	 * @return the value kind
	 */
	public static <T> ValueType<T> mapped( String name, Class<T> valueType, Map<String, T> mapping )
		{
		return new MappedValueType<>( name, valueType, mapping );
		}

	/**
	 * Creates a mapped value kind whose value can also be chosen by a flag.
	 *
	 * @param <T>       the branch value type
	 * @param name      the stable value kind name
	 * @param valueType the common Java value type
	 * @param mapping   the exact source word for each Java value
	 * @param truth     the value selected by a set flag
	 * @param untruth   the value selected by an unset flag
	 * @return the value kind
	 */
	static <T> ValueType<T> choice( String name, Class<T> valueType,
			Map<String, T> mapping, T truth, T untruth )
		{
		return new ChoiceValueType<>( name, valueType, mapping, truth, untruth );
		}

	/**
	 * Reports whether this value has a textual form that markup can set.
	 *
	 * @return {@code true} when this value kind can be parsed from markup
	 */
	public boolean isParsable()
		{
		return true;
		}

	/**
	 * Returns a value kind that Java code supplies and markup cannot parse.
	 *
	 * @param <T>       the held Java type
	 * @param name      the stable value kind name
	 * @param valueType the Java type the property holds
	 * @return the Java-only value kind
	 */
	public static <T> ValueType<T> javaOnly( String name, Class<T> valueType )
		{
		return new JavaOnlyValueType<>( name, valueType );
		}

	/**
	 * Returns a Java-only value kind holding a {@link Consumer} with no declared intent type.
	 *
	 * @param <T>  the consumed type
	 * @param name the stable value kind name
	 * @return the consumer value kind
	 */
	public static <T> ValueType<Consumer<T>> consumer( String name )
		{
		// A null intent type makes intentType() return empty, even though isIntent() is true.
		return consumerType( name, null );
		}

	/**
	 * Returns a Java-only value kind holding a {@link Consumer} of the declared intent type.
	 *
	 * @param <T>        the intent type
	 * @param name       the stable value kind name
	 * @param intentType the intent the consumer accepts
	 * @return the consumer value kind
	 */
	public static <T> ValueType<Consumer<T>> intent( String name, Class<T> intentType )
		{
		return consumerType( name, Objects.requireNonNull( intentType, "intentType" ) );
		}

	/**
	 * Returns a Java-only value kind holding a handler of {@code handlerType} that accepts
	 * {@code intentType}.
	 *
	 * @param <H>         the handler type the property carries
	 * @param name        the stable value kind name
	 * @param handlerType the handler type the property carries
	 * @param intentType  the intent the handler accepts
	 * @return the handler value kind
	 */
	public static <H> ValueType<H> handler( String name, Class<H> handlerType, Class<?> intentType )
		{
		// Unlike consumer, both types are required here.
		Class<H> handler = Objects.requireNonNull( handlerType, "handlerType" );
		Class<?> intent = Objects.requireNonNull( intentType, "intentType" );
		return new HandlerValueType<>( name, handler, intent );
		}

	/**
	 * Creates one consumer kind.
	 *
	 * @param <T>        the consumed type
	 * @param name       the stable value kind name
	 * @param intentType the intent type, or {@code null} for none
	 * @return the consumer value kind
	 */
	@SuppressWarnings( "unchecked" )
	private static <T> ValueType<Consumer<T>> consumerType( String name, Class<T> intentType )
		{
		// There is no class literal for a parameterized type, so the raw Consumer class is cast.
		// At run time only Consumer itself is checked, never T.
		Class<Consumer<T>> type = (Class) Consumer.class;
		return new HandlerValueType<>( name, type, intentType );
		}

	/**
	 * Reports whether this kind is a handler kind.
	 *
	 * @return {@code true} when this kind holds a handler
	 */
	public boolean isIntent()
		{
		return false;
		}

	/**
	 * Returns the intent type the held handler accepts.
	 *
	 * @return the intent type, or empty when there is none
	 */
	public Optional<Class<?>> intentType()
		{
		return Optional.empty();
		}

	/**
	 * Returns the single text value from {@code value}.
	 *
	 * @param value the textual property value
	 * @return the text value
	 * @throws IllegalArgumentException when the value contains no single value
	 */
	private static String singleText( PropertyValue value )
		{
		List<String> values = value.values();
		// Exactly one value is required. For example, ["a"] gives "a", while [] or ["a", "b"]
		// throw.
		if ( values.size() != 1 )
			{
			throw new IllegalArgumentException( "expected one value" );
			}
		return values.getFirst();
		}
	
	/**
	 * The value kind's name for messages.
	 *
	 * @return the stable value kind name
	 */
	public String describe()
		{
		return name();
		}

	/** Same as {@link #describe()}. */
	public String typeName()
		{
		return describe();
		}

	/** Same as {@link #javaOnly(String, Class)}. */
	public static <T> ValueType<T> of( String name, Class<T> valueType )
		{
		return javaOnly( name, valueType );
		}

	/** Same as {@link #handler(String, Class, Class)}. */
	public static <H> ValueType<H> of( String name, Class<H> handlerType, Class<?> intentType )
		{
		return handler( name, handlerType, intentType );
		}

	/** Same as {@link #handler(String, Class, Class)}. */
	public static <H> ValueType<H> callback( String name, Class<H> handlerType, Class<?> intentType )
		{
		return handler( name, handlerType, intentType );
		}
	}
