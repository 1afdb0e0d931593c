package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Objects;

/**
 * An event a view can fire, named and typed by its payload. A form
 * wires a handler for it through {@link BoundView#onEvent}, or leaves
 * it unwired.
 *
 * @param <T> the payload the event carries
 */
public final class EventContract<T> {

  private final String name;

  private final Class<T> payload;

  private EventContract( String name, Class<T> payload ) {

    Objects.requireNonNull( name, "name" );
    // Names follow the same rule as property names, checked when the event is declared.
    if( !PropertyNameRules.isValid( name ) ) {
      throw new IllegalArgumentException( "invalid contract name '" + name + "'" );
    }

    this.name = name;
    // The payload class is what fire casts payloads through, so it cannot be null.
    this.payload = Objects.requireNonNull( payload, "payload" );
  }

  /** Declares one event. */
  public static <T> EventContract<T> of( String name, Class<T> payload ) {
    return new EventContract<>( name, payload );
  }

  public String getName() {
    return name;
  }

  /** The type the event carries, and the handlers take. */
  public Class<T> getPayload() {
    return payload;
  }

  @Override
  public String toString() {
    return "event " + name;
  }
}
