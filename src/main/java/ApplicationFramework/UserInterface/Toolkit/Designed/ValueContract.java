package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Objects;

/**
 * A value a view declares, named and typed by its property spec. A
 * form reads it through {@link BoundView#readValue}.
 *
 * @param <T> the Java type the value is read as
 */
public final class ValueContract<T> {

  private final String name;

  private final ValueType<?> kind;

  private final Class<T> type;

  private ValueContract( String name, ValueType<?> kind, Class<T> type ) {

    Objects.requireNonNull( name, "name" );
    if( !PropertyNameRules.isValid( name ) ) {
      throw new IllegalArgumentException( "invalid contract name '" + name + "'" );
    }

    this.name = name;
    // Kind and type are not checked for null here; the factories always pass constants.
    this.kind = kind;
    this.type = type;
  }

  /** Declares a text value. */
  public static ValueContract<String> text( String name ) {
    return new ValueContract<>( name, ValueType.COLOR, String.class );
  }

  /** Declares a flag. */
  public static ValueContract<Boolean> flag( String name ) {
    // Flags are read as Boolean.
    return new ValueContract<>( name, ValueType.BOOLEAN, Boolean.class );
  }

  /** Declares an integer value. */
  public static ValueContract<Long> integer( String name ) {
    // Integers are read as Long, whatever width the view stores.
    return new ValueContract<>( name, ValueType.INTEGER, Long.class );
  }

  public String getName() {
    return name;
  }

  /** The property spec the view's contract must list for this value. */
  public ValueType<?> getKind() {
    return kind;
  }

  /** The Java type the value is read as. */
  public Class<T> getType() {
    return type;
  }

  @Override
  public String toString() {
    String spec = kind.describe();

    return "value " + name + " " + spec;
  }
}
