package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The Java half of a view's contract: the values and events a view
 * declares, checked against the contract its document lists. A
 * mismatch is reported at the document's own location.
 */
public final class ViewContract {

  private final List<ValueContract<?>> values;

  private final List<EventContract<?>> events;

  private ViewContract( List<ValueContract<?>> values, List<EventContract<?>> events ) {
    this.values = List.copyOf( values );
    this.events = List.copyOf( events );

    // One set spans values and events, so a value and an event cannot share a name; value "title"
    // with event "title" throws.
    Set<String> seen = new HashSet<>();
    for( ValueContract<?> value: this.values ) {
      String name = value.getName();

      if( !seen.add( name ) ) {
        throw new IllegalArgumentException( "duplicate contract name " + name );
      }
    }

    for( EventContract<?> event: this.events ) {
      String name = event.getName();

      if( !seen.add( name ) ) {
        throw new IllegalArgumentException( "duplicate contract name " + name );
      }
    }
  }

  /**
   * Builds the contract, rejecting a name declared twice.
   *
   * @throws IllegalArgumentException if any two contract names are equal
   */
  public static ViewContract of( List<ValueContract<?>> values, List<EventContract<?>> events ) {
    Objects.requireNonNull( values, "values" );
    Objects.requireNonNull( events, "events" );

    return new ViewContract( values, events );
  }

  /** The declared values, in the order Java lists them. */
  public List<ValueContract<?>> getValues() {
    return values;
  }

  /** The declared events, in the order Java lists them. */
  public List<EventContract<?>> getEvents() {
    return events;
  }

  /** Whether this contract declares the very same value object. */
  public boolean declaresValue( ValueContract<?> candidate ) {
    // By identity: another contract object with the same name is not counted as declared.
    for( ValueContract<?> declared: values ) {
      if( declared == candidate ) {
        return true;
      }
    }

    return false;
  }

  /** Whether this contract declares the very same event object. */
  public boolean declaresEvent( EventContract<?> candidate ) {
    for( EventContract<?> declared: events ) {
      if( declared == candidate ) {
        return true;
      }
    }

    return false;
  }

  /** Same as {@link #checkDocument(Document)}. */
  public void verify( Document document ) {
    checkDocument( document );
  }

  /** Checks the form's document against this contract. */
  public void checkForm( DesignedForm form ) {
    checkDocument( form.getDocument() );
  }

  /**
   * Checks one document's contract against this one, collecting every
   * value and event that one side declares and the other does not, and
   * every value whose spec differs.
   *
   * @throws DesignedException if the document and the Java disagree, naming each finding
   */
  public void checkDocument( Document document ) {
    FormOptions options = document.getOptions();
    PropertyType errors = document.getRegistry();
    List<FormIssue> found = new ArrayList<>();

    // The document's side is checked first, then Java's; all findings are collected before any
    // throw.
    for( ContractValue<?> value: options.values() ) {
      String name = value.name();
      PropertyType location = value.location();
      ValueType<?> spec = value.spec();
      String kind = spec.describe();
      ValueContract<?> declared = valueNamed( name );

      if( declared == null ) {
        found.add( mismatch( location, "the view's contract lists value '" + name
            + "' (" + kind + "), which its Java contract does not declare" ) );

      } else if( declared.getKind() != spec ) {
        found.add( mismatch( location, "value '" + name + "' is " + kind
            + " in the view's contract; Java declares it " + declared.getKind().describe() ) );
      }
    }

    for( ContractEvent event: options.events() ) {
      String name = event.name();

      if( eventNamed( name ) == null ) {
        found.add( mismatch( event.location(), "the view's contract lists event '" + name
            + "', which its Java contract does not declare" ) );
      }
    }

    for( ValueContract<?> declared: values ) {
      if( options.valueNamed( declared.getName() ).isEmpty() ) {
        // A Java-only declaration has no document entry, so it is located at the document's
        // registry.
        found.add( mismatch( errors, "Java declares " + declared
            + ", which the view's contract does not list" ) );
      }
    }

    for( EventContract<?> declared: events ) {
      if( options.eventNamed( declared.getName() ).isEmpty() ) {
        found.add( mismatch( errors, "Java declares " + declared
            + ", which the view's contract does not list" ) );
      }
    }

    // Throws only when at least one finding exists; an agreeing pair returns quietly.
    if( !found.isEmpty() ) {
      throw new DesignedException( found );
    }
  }

  private ValueContract<?> valueNamed( String name ) {
    for( ValueContract<?> value: values ) {
      if( value.getName().equals( name ) ) {

        return value;
      }
    }

    return null;
  }

  private EventContract<?> eventNamed( String name ) {
    for( EventContract<?> event: events ) {
      if( event.getName().equals( name ) ) {

        return event;
      }
    }

    return null;
  }

  // A contract mismatch, located at the given source.
  private static FormIssue mismatch( PropertyType location, String message ) {
    return new FormIssue( location, "", "", "", "contract-mismatch", message );
  }

}
