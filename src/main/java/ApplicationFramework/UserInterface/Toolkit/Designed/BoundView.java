package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * One bound view's exports: its host, its exported parts, its nested
 * views by name and its contract values. A form reads a view's parts
 * as it reads its own, and views nest to any depth.
 */
public final class BoundView {

  private final BaseControl host;

  private final Map<String, Object> exportedValues;

  private final Map<String, Design<?>> exportedEvents;

  private final Map<String, BoundView> children;

  private final Map<String, Object> values;

  private final Document contract;

  private final PropertyType errors;

  /** The catalogues the values resolve through; {@link #resolveWith} replaces them. */
  private volatile Map<String, TextCatalogue> resolved;

  /** The handlers wired through {@link #onEvent}, one per event name. */
  private final Map<String, SemanticViewInstance<?>> handlers = new ConcurrentHashMap<>();

  /**
   * Maps are copied, so later changes by the caller do not reach the view.
   */
  BoundView( BaseControl host,  Map<String, Object> exportedValues, Map<String, Design<?>> exportedEvents, Map<String, BoundView> children,
      Map<String, Object> values, Document contract, Map<String, TextCatalogue> resolved, PropertyType errors ) {

    this.host = host;
    this.exportedValues = Map.copyOf( exportedValues );
    this.exportedEvents = Map.copyOf( exportedEvents );
    this.children = Map.copyOf( children );
    this.values = Map.copyOf( values );
    this.contract = contract;
    this.resolved = Map.copyOf( resolved );
    this.errors = errors;
  }

  /** The host of the view. */
  public BaseControl getHost() {
    return host;
  }

  /** The document the view was built from. */
  public Document getContract() {
    return contract;
  }

  /**
   * The current value of an exported part, at its declared type. Fails
   * through the document's error source if the name is unknown, or the
   * export has another design.
   */
  public <C> C readPart(PartDeclaration<C> part ) {

    // Reports through the document's registry rather than the errors field.
    PropertyType errors = contract.getRegistry();
    return BoundForm.readExportFrom( part, exportedValues, exportedEvents, errors );
  }

  /**
   * The named nested view, checked against the declaration's contract
   * like the top-level exports are.
   */
  public BoundView viewFor( ViewDeclaration declaration ) {

    PropertyType errors = contract.getRegistry();
    return BoundForm.viewFrom( declaration, children, errors );
  }

  /**
   * The view's value of a declared contract value. An unresolved text
   * is resolved through the current catalogues.
   *
   * @throws IllegalArgumentException if the name is not a declared value,
   *     or the declaration disagrees with the view's own contract
   */
  public <T> T readValue( ValueContract<T> key ) {

    String name = key.getName();
    Optional<?> bound = contract.getOptions().valueNamed( name );

    if( bound.isEmpty() ) {
      throw new IllegalArgumentException( "the view's contract lists no value '" + name + "'" );
    }

    ValueType<?> from = ((ContractValue<?>) bound.orElseThrow()).spec();
    ValueType<?> to = key.getKind();
    // Specs are compared by identity; a key declared with another spec object fails even under the
    // same name.
    if( from != to ) {
      throw new IllegalArgumentException( "value '" + name + "' is " + from + " in the view's contract, not " + to );
    }

    Object current = values.get( name );
    Class<T> type = key.getType();

    // A text is resolved at read time, so catalogues replaced by resolveWith apply on the next
    // read; a wrong type throws ClassCastException.
    if( current instanceof TextValue text ) {
      return type.cast( text.resolve( resolved ) );

    } else {
      return type.cast( current );
    }
  }

  /**
   * Registers {@code handler} for the declared event, to run when the
   * view fires it. A second handler for the same name replaces the
   * first, so a rebinding is idempotent.
   *
   * @throws IllegalArgumentException if the name is not a declared event
   */
  public <T> void onEvent( EventContract<T> event, Consumer<? super T> handler ) {
    Objects.requireNonNull( handler, "handler" );
    requireEvent( event );
    String name = event.getName();

    SemanticViewInstance<?> shell = new SemanticViewInstance<>( event, handler);
    // put replaces any handler already wired for the name.
    handlers.put( name, shell );
  }

  /**
   * Raises the declared event, handing the payload to the handler wired
   * for its name, if any.
   *
   * @return whether a handler was wired and ran
   * @throws IllegalArgumentException if the name is not a declared event
   * @throws ClassCastException if the payload is not the event's type
   */
  public <T> boolean fire( EventContract<T> event, T payload ) {
    requireEvent( event );
    // The payload is cast before the handler lookup, so a wrong payload throws even when no
    // handler is wired; a null payload passes.
    Object checked = event.getPayload().cast( payload );

    String name = event.getName();
    SemanticViewInstance instance = handlers.get( name );

    if( instance == null ) {
      return false;

    } else {
      instance.accept( event, checked );
      return true;
    }
  }

  /** Collects an error for each value the catalogues cannot resolve, then the nested views'. */
  void collectFailures( Map<String, TextCatalogue> sources, List<FormIssue> failures ) {
    for( Map.Entry<String, Object> entry: values.entrySet()) {

      if( entry.getValue() instanceof TextValue value ) {

        // Only IllegalArgumentException is caught; every unresolved value is collected instead of
        // stopping at the first.
        try {
          value.resolve( sources );

        } catch( IllegalArgumentException ex ) {
          String key = entry.getKey();
          String message = ex.getMessage();
          String name = contract.getRegistry().displayName();

          // The error is located at this view's errors source, with the value's key as the
          // property path.
          failures.add( new FormIssue( errors, "", "", "value." + key, "invalid-property",
              "value '" + key + "' of the view " + name + ": " + message));
        }
      }
    }

    for( BoundView kid: children.values() ) {
      kid.collectFailures( sources, failures );
    }
  }

  /** Replaces the catalogues, here and in every nested view. */
  void resolveWith( Map<String, TextCatalogue> sources ) {
    // Nested views take the same sources, so the whole tree resolves through one set of
    // catalogues.
    resolved = Map.copyOf( sources );
    for( BoundView kid: children.values() ) {
      kid.resolveWith( sources );
    }
  }

  private void requireEvent( EventContract<?> event ) {
    String name = event.getName();
    if( contract.getOptions().eventNamed( name ).isEmpty() ) {
      throw new IllegalArgumentException( "the view's contract lists no event '" + name + "'" );
    }
  }

}
