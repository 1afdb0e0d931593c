package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.FormField;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValidationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The loaded form: its host and controls, its parts with their bound
 * values, and their check, copy out and exports. The {@link PathTrie}
 * over the part paths is read once, at loading, to find the
 * {@link FormField} each part shows its validation on.
 */
public final class BoundForm {

  private final BaseControl host;

  private final List<Command> controls;

  private final ControlTree context;

  private final Map<String, Object> exportedValues;

  private final Map<String, Design<?>> exportedEvents;

  private final Map<String, BoundView> exportedViews;

  private final PropertyType errors;

  private final TextBinder sources;

  /** Every part with its bound value, in load order. */
  private final List<BoundPart> bindings;

  private final List<String> names;

  /**
   * Each part binding's {@link FormField} handler, which
   * {@link #applyCheckResult} shows the part's outcome on.
   */
  private final Map<PartBinding<?, ?>, FormField> handlers;

  /**
   * Guards {@link #copyOut} against running twice at once, from two
   * threads or from within a bound value's write.
   */
  private final AtomicBoolean copying = new AtomicBoolean();

  /**
   * The per-part outcomes of the last round: loading records them and
   * {@link #copyOut} swaps in the ones it committed. Replaced
   * wholesale rather than mutated, so {@link #hasFailures()} and
   * {@link #failingParts()} read it from any thread.
   */
  private volatile List<Binding<?, ?>> snapshot;

  /** Loads a form; without parts it has no trie and no handlers. */
  BoundForm( BaseControl host, List<Command> controls, ControlTree context,
      Map<String, Object> exportedValues, Map<String, Design<?>> exportedEvents,
      Map<String, BoundView> exportedViews, PropertyType errors, TextBinder sources,
      List<BindingPath> parts, List<String> names ) {

    this.host = host;
    // Copies keep later changes to the caller's collections away from the form; List.copyOf and
    // Map.copyOf throw NullPointerException on a null element, key or value.
    this.controls = List.copyOf( controls );
    this.context = context;
    this.exportedValues = Map.copyOf( exportedValues );
    this.exportedEvents = Map.copyOf( exportedEvents );
    this.exportedViews = Map.copyOf( exportedViews );
    this.errors = errors;
    this.sources = sources;
    this.names = List.copyOf( names );

    // Without parts the snapshot is empty, so hasFailures() is false and applyCheckResult and
    // resetValidation touch no field.
    if( parts.isEmpty() ) {
      this.bindings = List.of();
      this.handlers = Map.of();
      this.snapshot = List.of();

    } else {
      List<BoundPart> bound = new ArrayList<>();
      PathTrie root = new PathTrie();

      for( BindingPath part: parts ) {
        PartBinding<?, ?> binding = part.binding();
        List<ViewDeclaration> path = part.parts();
        // Resolving comes first: a missing or mismatched export throws through the error source
        // here, and the form does not load.
        Object value = resolvePart( binding, path );

        bound.add( new BoundPart( binding, value ) );
        PathTrie node = root.nodeFor( path );
        // Leaves are keyed by part name within one path node, so a second part with the same name
        // under the same path replaces the first, and only the later one can get a handler.
        node.leaves.put( binding.getPart().name(), binding );
      }

      this.bindings = List.copyOf( bound );
      Map<PartBinding<?, ?>, FormField> indexed = new HashMap<>();
      // The walk starts with no parent field, so a part outside every form field gets no handler.
      indexEntry( sources.node(), null, root, indexed );
      this.handlers = Map.copyOf( indexed );

      // One entry per part, in bindings order; copyOut relies on index k naming the same part in
      // builds and snapshot.
      List<Binding<?, ?>> record = new ArrayList<>();

      for( BoundPart part: bindings ) {
        record.add( part.binding().matches( part.value() ) );
      }

      this.snapshot = List.copyOf( record );
    }
  }

  /** Resolves one part's value along its view path: the export of the last view on it. */
  private Object resolvePart( PartBinding<?, ?> binding, List<ViewDeclaration> path ) {
    PartDeclaration<?> part = binding.getPart();

    if( path.isEmpty() ) {
      return readExport( part );

    } else {
      // The first view comes from the form's own exports and each later step from the previous
      // view's children; every step checks the contract and throws on a miss.
      BoundView view = viewFor( path.getFirst() );
      int size = path.size();

      for( int n = 1; n < size; n++ ) {
        view = view.viewFor( path.get( n ) );
      }

      return view.readPart( part );
    }
  }

  /**
   * Descends the built entries and the path trie together: a view entry
   * steps into its trie child, a form field entry becomes the handler
   * of the editable parts below it, keyed by the part's own name.
   */
  private static void indexEntry( InstantiatedNode<?> entry, FormField parent, PathTrie trie,
      Map<PartBinding<?, ?>, FormField> handlers ) {

    Design<?> design = entry.design();
    Node node = entry.node();
    String name = node.key();
    FormField parentHandler = parent;
    PathTrie trieNode = trie;
    boolean descend = true;

    // A view node steps into the trie child of the same key; with no such child, no part lies
    // below it and the subtree is skipped.
    if( design == ViewDefinition.INSTANCE ) {
      trieNode = trie.children.get( name );
      descend = trieNode != null;

    } else if( design == ApplicationFramework.UserInterface.Toolkit.Designed.FormField.INSTANCE && entry.child() instanceof FormField handler ) {
      parentHandler = handler;

    } else if( parent != null && node.isEditable() ) {
      // The editable node's key is looked up as a part name among the leaves of the current path.
      PartBinding<?, ?> binding = trie.leaves.get( name );

      if( binding != null ) {
        handlers.put( binding, parent );
      }
    }

    if( descend ) {
      for( InstantiatedNode<?> kid: entry.children() ) {
        indexEntry( kid, parentHandler, trieNode, handlers );
      }
    }
  }

  /** The names the form was loaded with. */
  public List<String> getNames() {
    return names;
  }

  /**
   * Checks every part and, when none fails, commits each one and
   * records its new binding. The failures commit nothing, so the check
   * is all-or-nothing. The outcome is returned as a
   * {@link FormCheckResult}, not thrown.
   *
   * @throws IllegalStateException if a copy out of this form is already running
   */
  public FormCheckResult copyOut() {
    // A reentrant call from inside a commit fails fast here instead of copying the same parts
    // twice.
    if( !copying.compareAndSet( false, true ) ) {
      throw new IllegalStateException( "this form is already being copied out: copy it out from one thread at a time, never from a bound value's write" );
    }

    try {
      // The checks run afresh against the bound values; the snapshot is not consulted.
      List<ControlBuild> builds = collectSteps();
      FormCheckResult result = buildResult( builds );

      if( result.isClean() ) {
        // Example: three parts and the second commit throws; the record then holds the new binding
        // for part 0 and the old ones for parts 1 and 2.
        List<Binding<?, ?>> record = new ArrayList<>( snapshot );

        try {
          for( int k = 0, size = builds.size(); k < size; k++ ) {
            ControlBuild step = builds.get( k );
            step.commit();
            record.set( k, step.getBinding() );
          }

        } finally {
          // A later commit that threw has still committed the
          // earlier ones: the form and the record follow it.
          snapshot = List.copyOf( record );
        }
      }

      return result;

    } finally {
      // Cleared in finally, so a throwing check or commit leaves the form able to copy out again.
      copying.set( false );
    }
  }

  /** Checks every part without committing anything. */
  public FormCheckResult check() {
    return buildResult( collectSteps() );
  }

  /** One check step per bound part. */
  private List<ControlBuild> collectSteps() {
    List<ControlBuild> builds = new ArrayList<>();

    for( BoundPart part: bindings ) {
      builds.add( part.binding().check( part.value() ) );
    }

    return builds;
  }

  /** The outcome of one pass of check steps, as the result returned. */
  private FormCheckResult buildResult( List<ControlBuild> steps ) {
    List<FieldCheckResult> problems = new ArrayList<>();
    // Problems and controls are added in pairs, so index i of each names the same failing step.
    List controls = new ArrayList<>();

    for( ControlBuild step: steps ) {
      Optional<FieldCheckResult> problem = step.checkResult();

      if( problem.isPresent() ) {
        problems.add( problem.orElseThrow() );
        controls.add( step.getControl() );
      }
    }

    return new FormCheckResult( this, problems, controls );
  }

  /**
   * Shows each part's check outcome on its field. Where several parts
   * share one field, a failure already shown there is not replaced.
   *
   * @throws IllegalArgumentException if the result is another form's
   */
  public void applyCheckResult( UiBatch batch, FormCheckResult result ) {
    Objects.requireNonNull( batch, "batch" );
    Objects.requireNonNull( result, "result" );

    if( !result.isOwnedBy( this ) ) {
      throw new IllegalArgumentException( "the check result is another form's: show a form's own check" );
    }

    // Insertion order follows bindings, and each field is written once, after all parts sharing it
    // are decided.
    Map<FormField, ValidationResult> claimed = new LinkedHashMap<>();

    for( BoundPart part: bindings ) {
      PartBinding<?, ?> binding = part.binding();
      FormField handler = handlers.get( binding );

      if( handler == null ) {
        // No field handler: nothing to show the outcome on.
        continue;
      }

      ValidationResult current = claimed.get( handler );
      // A valid outcome can still be replaced by a later failure. Example: parts A valid, B
      // failing and C failing on one field; the field shows B's message.
      if( current != null && current.getStatus().isInvalid() ) {
        // The field keeps the failure that claimed it first.
        continue;
      }

      FieldProblem failure = result.checkFor( binding );
      String name = binding.getPart().name();

      claimed.put( handler, failure == null
          ? ValidationResult.valid()
          : validationOf( name, failure ));
    }

    for( Map.Entry<FormField, ValidationResult> entry: claimed.entrySet() ) {
      entry.getKey().bindValidationState( batch, entry.getValue() );
    }
  }

  /** Puts every field a part is bound to back to unvalidated. */
  public void resetValidation( UiBatch batch ) {
    Objects.requireNonNull( batch, "batch" );

    ValidationResult pristine = ValidationResult.notValidated();
    // A field shared by several parts is reset only once.
    Set<FormField> handlers = new LinkedHashSet<>();

    for( BoundPart part: bindings ) {
      PartBinding<?, ?> binding = part.binding();
      FormField handler = this.handlers.get( binding );

      if( handler != null ) {
        handlers.add( handler );
      }
    }

    for( FormField handler: handlers ) {
      handler.bindValidationState( batch, pristine );
    }
  }

  /** The failure on a part as its field's validation. */
  private static ValidationResult validationOf( String name, FieldProblem failure ) {
    return ValidationResult.invalidMessage( name, failure.getMessage() );
  }

  /**
   * The parts whose last recorded binding does not match.
   *
   * <p>Read from the snapshot, so it answers from any thread.
   */
  public List<PartDeclaration<?>> failingParts() {
    List<PartDeclaration<?>> failures = new ArrayList<>();

    // The for-each reads the volatile field once, so one whole list is walked even if copyOut
    // swaps it meanwhile.
    for( Binding<?, ?> binding: snapshot ) {
      if( !binding.matches() ) {
        failures.add( binding.getTarget() );
      }
    }

    return List.copyOf( failures );
  }

  /** Whether any part's last recorded binding does not match. */
  public boolean hasFailures() {
    for( Binding<?, ?> binding: snapshot ) {
      if( !binding.matches() ) {
        return true;
      }
    }

    return false;
  }

  /** Applies every recorded binding again under {@code batch}. */
  public void applyBindings( UiBatch batch ) {
    Objects.requireNonNull( batch, "batch" );

    // Reads one snapshot, as failingParts does.
    for( Binding<?, ?> binding: snapshot ) {
      binding.apply( batch );
    }
  }

  /**
   * Reads a bound part's value as its binding reads it.
   *
   * @throws IllegalArgumentException if the binding is not one of this form's parts
   */
  public <C, T> ConversionResult<T> read( PartBinding<C, T> binding ) {
    return binding.read( valueOf( binding ) );
  }

  /**
   * Writes a value into a bound part through its binding, under {@code batch}.
   *
   * @throws IllegalArgumentException if the binding is not one of this form's parts
   */
  public <C, T> void write( UiBatch batch, PartBinding<C, T> binding, T value ) {
    Objects.requireNonNull( batch, "batch" );
    binding.display( batch, valueOf( binding ), value );
  }

  /** The value a part's binding was loaded with. */
  private Object valueOf( PartBinding<?, ?> binding ) {
    Objects.requireNonNull( binding, "binding" );

    // Matches by identity, not equals, and scans linearly over the parts.
    for( BoundPart part: bindings ) {
      if( part.binding() == binding ) {
        return part.value();
      }
    }

    String name = binding.getPart().name();
    throw new IllegalArgumentException( "the binding of part '" + name + "' is not one this form was loaded with" );
  }

  /** Hands the catalogues to the form's value sources, under {@code batch}. */
  public void loadCatalogues( UiBatch batch, List<? extends TextCatalogue> catalogues ) {
    Objects.requireNonNull( catalogues, "catalogues" );
    sources.bind( batch, catalogues );
  }

  // ---- Accessors -------------------------------------------------------------

  public BaseControl getHost() {
    return host;
  }

  /** The form's controls. */
  public List<Command> getControls() {
    return controls;
  }

  public ControlTree getContext() {
    return context;
  }

  /**
   * The current value of an exported part, at its declared type.
   * Fails through the form's error source if the name is unknown, or
   * the export has another design.
   */
  public <C> C readExport( PartDeclaration<C> part ) {
    return readExportFrom( part, exportedValues, exportedEvents, errors );
  }

  /**
   * The named exported view, checked against the declaration's
   * contract. Fails through the form's error source if the name is
   * unknown.
   */
  public BoundView viewFor( ViewDeclaration declaration ) {
    return viewFrom( declaration, exportedViews, errors );
  }

  // ---- Shared export resolution --------------------------------------------
  //
  // An export that is missing, or of another design than declared, is
  // reported through the given error source.

  /** The value a part declaration exports, recovered at its declared type. */
  @SuppressWarnings( "unchecked" )
  static <C> C readExportFrom( PartDeclaration<C> part, Map<String, Object> values,
      Map<String, Design<?>> events, PropertyType errors ) {

    String name = part.name();
    Design<?> design = part.getDesign();
    String expected = design.getTypeName();
    // The design is looked up by name; an unknown name and a different design object are both
    // reported through errors.
    Design<?> found = events.get( name );

    if( found == null ) {
      throw errors.error( "missing exported part '" + name + "' (expected " + expected + ")" );

    } else if( found != design ) {
      throw errors.error( "part '" + name + "' expected " + expected + ", found " + found.getTypeName() );
    }

    // Class.cast lets a null value through as null.
    return (C) design.getControlType().cast( values.get( name ) );
  }

  /** The named view export, checked against the declaration's contract. */
  static BoundView viewFrom( ViewDeclaration declaration, Map<String, BoundView> views,
      PropertyType errors ) {

    String name = declaration.name();
    BoundView view = views.get( name );

    if( view == null ) {
      throw errors.error( "missing exported view '" + name + "'" );
    }

    // A contract mismatch throws DesignedException from checkDocument, listing every finding.
    declaration.contract().checkDocument( view.getContract() );

    return view;
  }

}
