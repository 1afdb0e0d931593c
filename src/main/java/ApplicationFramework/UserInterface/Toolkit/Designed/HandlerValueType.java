package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Optional;

/**
 * A Java-only value kind that holds a handler, together with the intent type the handler accepts,
 * if any.
 *
 */
final class HandlerValueType<T> extends JavaOnlyValueType<T>
	{
	/** The intent the held handler accepts, or {@code null} when none is declared. */
	private final Class<?> intentType;

	/**
	 * Creates one handler kind.
	 *
	 * @param name       the stable value kind name
	 * @param valueType  the handler type the property holds
	 * @param intentType the intent type, or {@code null} for none
	 */
	HandlerValueType( String name, Class<T> valueType, Class<?> intentType )
		{
		super( name, valueType );
		this.intentType = intentType;
		}

	@Override
	@SuppressWarnings( "BooleanMethodIsAlwaysInverted" )
	public boolean isIntent()
		{
		// True for every handler kind, including those built without an intent type.
		return true;
		}

	@Override
	public Optional<Class<?>> intentType()
		{
		// The intent type is null when built through consumer(), which gives empty here.
		return Optional.ofNullable( intentType );
		}
	}
