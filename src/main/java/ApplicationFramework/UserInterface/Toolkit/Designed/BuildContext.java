package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlVisibility;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Map;
import java.util.Set;

/**
 * The resolved declarations of one node, read by a design's validation and
 * its build: the property values, the resolved texts of the text properties,
 * the bound commands and the semantic ids of the form. Reading a property
 * that is not in the descriptor throws.
 *
 * @param <C> the control this context builds
 */
public final class BuildContext
<C>
  {
  private final FormNode         node;
  private final boolean      bindingsRequired;

  private final Map<Property<?,?>,Object> values;
  private final Map<Property<?,?>,String> texts;
  private final Map<String,Command>       commands;
  private final Map<String,SemanticId>    semantics;

  BuildContext( boolean bindingsRequired,
                FormNode node,
                Map<Property<?,?>,Object> values,
                Map<Property<?,?>,String> texts,
                Map<String,Command> commands,
                Map<String,SemanticId> semantics )
    {
    this.node      = node;
    this.bindingsRequired = bindingsRequired;
    // Map.copyOf rejects null keys and values, so a missing entry is the only way get can find
    // null. The commands and semantics maps are kept as passed, not copied.
    this.values    = Map.copyOf( values );
    this.texts     = Map.copyOf( texts );
    this.commands  = commands;
    this.semantics = semantics;
    }

  /**
   * True when the assembler requires bindings: Java supplies what the design text cannot.
   */
  public boolean bindingsRequired()
    {
    return bindingsRequired;
    }

  /**
   * The node being built.
   *
   * @return the node
   */
  public FormNode node()
    {
    return node;
  }

  /**
   * The value of a declared property on this node.
   *
   * @param property the declared property
   *
   * @param <T>      the value type, fixed by the key
   *
   * @return the value
   */
  public
  <T> T get( Property<? super C,T> property )
    {
    Object value = this.values.get( property );

    // A null can only mean an undeclared property, since the copied map holds no null values. A
    // declared property therefore never reads as null.
    if( value == null )
      throw new IllegalArgumentException( "property is not in the descriptor" );

    return property.cast( value );
  }

  /**
   * The resolved text of a {@code TextValue} property on this node.
   *
   * @param property the declared {@code TextValue} slot
   *
   * @return the slot's text
   */
  public
  String text( Property<? super C,TextValue> property )
    {
    String resolved = this.texts.get( property );

    // Throws instead of returning null, so an undeclared text property fails at once. An empty
    // text is a valid result.
    if( resolved == null )
      throw new IllegalArgumentException( "text property is not in the descriptor" );

    return resolved;
  }

  /**
   * The node's accessible name.
   */
  public String text()
    {
    return text( Defaults.text );
    }

  /**
   * The node's accessible name, or the given property's text when the name is empty.
   */
  public String textOr( Property<? super C,TextValue> property )
    {
    // Only an empty name falls back; a name of spaces is kept. Both reads throw when their
    // property is not declared.
    String text = text();
    return text.isEmpty() ? text( property ) : text;
    }

  /**
   * The semantic id keyed by this node's key, or null when there is none.
   */
  public SemanticId nodeSemantic()
    {
    String key = this.node.key();
    // A key with no entry gives null here, while requireSemantic and helperSemantic throw instead.
    return this.semantics.get( key );
    }

  /**
   * The semantic id of a key; a key the form does not have is rejected.
   */
  SemanticId requireSemantic( String key )
    {
    SemanticId id = this.semantics.get( key );

    if( id == null )
      throw new IllegalArgumentException( "the form has no node keyed '"+key+"'" );

    return id;
    }

  /**
   * A helper's {@link SemanticId}, keyed {@code <key>.<name>} after this
   * node's key. A name not declared by the descriptor is rejected.
   *
   * @param name the helper's declared name
   *
   * @return the helper's id
   */
  public SemanticId helperSemantic( String name )
    {
    String key       = this.node.key();
    // For node key "save" and name "icon" this looks up "save.icon".
    String qualified = key + "." + name;
    SemanticId id    = this.semantics.get( qualified );

    if( id == null )
      throw new IllegalArgumentException( "helper key was not declared by the descriptor" );

    return id;
    }

  /**
   * The node's layout, assembled from three common properties.
   */
  public Alignment layout()
    {
    Boolean enabled               = this.get( Defaults.ENABLED );
    ControlVisibility visibility  = this.get( Defaults.VISIBILITY );
    String label                  = this.get( Defaults.STYLE );

    return new Alignment( enabled, visibility, label );
    }

  /**
   * The command bound to the slot key that the property holds.
   *
   * @param property the node's declared property holding a command-slot key
   *
   * @return the bound command
   */
  public Command command( Property<? super C,String> property )
    {
    String key = this.get( property );
    Command command = this.commands.get( key );

    // A slot key with no bound command throws, and the message names the key.
    if( command == null )
      throw new IllegalArgumentException( "command slot is not bound: "+key );

    return command;
  }

  /**
   * Sets a declared, non-empty {@code snapshot} text as the tooltip of a
   * target that is a focus scope.
   */
  public void applyTextTo( C target )
    {
    // Checked first because text() throws for an undeclared property. Without the snapshot
    // property the target is left untouched.
    if( !this.texts.containsKey( Defaults.snapshot ) )
      return;

    String snapshot = this.text( Defaults.snapshot );

    // An empty snapshot, or a target that is not a BaseControl, sets no tooltip.
    if( !snapshot.isEmpty() && target instanceof BaseControl scope )
      scope.setTooltipText( (CharSequence) snapshot );
    }

  /**
   * Fails validation with an error at the node.
   *
   * @param key     the property the requirement is about, or empty
   *
   * @param message the requirement
   *
   * @exception DesignedException always, when {@code ok} is false
   */
  public void require( boolean ok, String key, String message )
    {
    if( ok )
      return;

    // Reached only when ok is false. The node builds the error with the key, which may be empty.
    FormIssue error = this.node.error( key, message );
    throw new DesignedException( error );
  }

  /**
   * A context of the same node and values with substituted texts.
   */
  BuildContext<C> withTexts( Map<Property<?,?>,String> texts )
    {
    // Node, bindings flag, values, commands and semantics are reused. Only the texts change, and the
    // constructor copies them.
    return new BuildContext<>( this.bindingsRequired, this.node, this.values, texts, this.commands,
                               this.semantics );
    }

  /** The declared property keys. */
  Set<Property<?,?>> propertyKeys()
    {
    // The keys of the immutable copy, so callers cannot change them.
    return this.values.keySet();
  }

  /** The keys of the resolved text properties. */
  Set<Property<?,?>> textKeys()
    {
    return this.texts.keySet();
  }

  /** True when the property was declared on this node. */
  boolean hasValue( Property<?,?> property )
    {
    return this.values.containsKey( property );
  }

  /**
   * The raw value of a property on this node, without the typed read's checks.
   */
  Object rawValue( Property<?,?> property )
    {
    // Returns null for an undeclared property instead of throwing as get does.
    return this.values.get( property );
  }

  // Other names the designs use for the reads above; each delegates to one body.

  public <T> T value( Property<? super C,T> property ) { return get( property ); }

  public <T> T valueOf( Property<? super C,T> property ) { return get( property ); }

  public String rawValueOf( Property<? super C,TextValue> property ) { return text( property ); }

  public Command own( Property<? super C,String> property ) { return command( property ); }

  public String getText( Property<? super C,TextValue> property ) { return text( property ); }

  public String textOf( Property<? super C,TextValue> property ) { return text( property ); }

  public String textValue( Property<? super C,TextValue> property ) { return text( property ); }

  public String getString( Property<? super C,TextValue> property ) { return text( property ); }

  public String getNameOrText( Property<? super C,TextValue> property ) { return textOr( property ); }

  public String name() { return text(); }

  public String getName() { return text(); }

  public String accessibleName() { return text(); }

  public String label() { return text(); }

  public SemanticId id() { return nodeSemantic(); }

  public SemanticId getId() { return nodeSemantic(); }

  public SemanticId identity() { return nodeSemantic(); }

  public SemanticId semanticId() { return nodeSemantic(); }

  public SemanticId getSemanticId() { return nodeSemantic(); }

  public SemanticId semanticId( String name ) { return helperSemantic( name ); }

  public SemanticId partId( String name ) { return helperSemantic( name ); }

  public SemanticId getPartId( String name ) { return helperSemantic( name ); }

  /** The semantic id of another node of the form, by its key. */
  public SemanticId resolveKey( String key ) { return requireSemantic( key ); }

  public Alignment alignment() { return layout(); }

  public Alignment getAlignment() { return layout(); }

  public Command getCommand( Property<? super C,String> property ) { return command( property ); }

  public Command commandOf( Property<? super C,String> property ) { return command( property ); }

  public void check( boolean ok, String key, String message ) { require( ok, key, message ); }

  public void requireValid( boolean ok, String key, String message ) { require( ok, key, message ); }

  public FormNode getNode() { return node(); }

  public FormNode definition() { return node(); }

  public FormNode document() { return node(); }

  /** Where the node was declared. */
  public PropertyType location() { return this.node.location(); }

  // The first flag is the one the assembler passes as "bindings required": Java must supply the
  // values that the design text cannot.
  public boolean isRequired() { return bindingsRequired(); }

  public boolean isApplicationBuild() { return bindingsRequired(); }

  public boolean isEditable() { return bindingsRequired(); }

  public boolean isAttached() { return bindingsRequired(); }

  Set<Property<?,?>> properties() { return propertyKeys(); }

  boolean isDeclared( Property<?,?> property ) { return hasValue( property ); }

  Object storedValue( Property<?,?> property ) { return rawValue( property ); }

  @SuppressWarnings( { "unchecked", "rawtypes" } )
  BuildContext<C> withValues( Map<? extends Property,String> texts ) { return withTexts( (Map) texts ); }
}
