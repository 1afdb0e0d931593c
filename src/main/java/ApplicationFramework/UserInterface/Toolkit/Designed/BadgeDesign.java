/*
 * Declares the badge as a childless control with a text, a named severity and a dot flag on top of
 * the common properties. validate rejects a missing accessible name, and rejects a dot badge that
 * carries text. build reads the resolved context into a BadgeBuilder. applyProperties later pushes
 * a changed text onto the live badge. The design reports version 2 and lists one version-1
 * migration as its prerequisite.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.Badge;
import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeSeverity;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.Map;

/**
 * The declarative badge: a badge with an accessible name, a text or the dot
 * form, and a severity. It takes no children.
 */
public final class BadgeDesign
       extends ControlDesign<Badge>
  {
  /** The badge's initial text. */
  public static final Property<Badge,TextValue> text =
    Property.of( "text", ValueType.COLOR, Defaults.EMPTY, "Appearance",
                 "Text", "Initial text." );

  /** Names to severities. */
  private static final Map<String,BadgeSeverity> severityNames =
    Map.of( "accent", BadgeSeverity.ACCENT, "informational", BadgeSeverity.INFORMATIONAL,
            "success", BadgeSeverity.SUCCESS, "caution", BadgeSeverity.CAUTION,
            "critical", BadgeSeverity.CRITICAL );

  /**
   * Turns the names in severityNames into severities, so that "caution" in the design text yields
   * BadgeSeverity.CAUTION.
   */
  private static final ValueType<BadgeSeverity> severitySpec =
    ValueType.mapped( "badge severity", BadgeSeverity.class, severityNames );

  /** The accent, or InfoBadge's informational, success, caution or critical. */
  public static final Property<Badge,BadgeSeverity> severity =
    Property.of( "severity", severitySpec, BadgeSeverity.ACCENT, "Appearance", "Severity",
                 "D339: the accent, or InfoBadge's informational, success, caution "
                 + "or critical." );

  /** InfoBadge's dot, a badge without text. */
  public static final Property<Badge,Boolean> dot =
    Property.of( "dot", ValueType.BOOLEAN, false, "Appearance", "Dot",
                 "D339: InfoBadge's dot, a badge without text." );

  /** The prerequisite this design declares. */
  private static final SchemaMigration requirement = new VersionMigration( 1 );

  /** The shared declaration. */
  public static final BadgeDesign INSTANCE = new BadgeDesign();

  /**
   * The two zeros are the child count range, from 0 to 0, so a badge node may have no children.
   */
  private BadgeDesign()
    {
    super( "badge",
           Badge.class,
           0,
           0,
           withCommonProperties( BadgeDesign.text,
                                 BadgeDesign.severity,
                                 BadgeDesign.dot ) );
    }

  /**
   * Schema version of this design; getPrerequisites pairs it with the version-1 migration.
   */
  @Override
  public
  long getVersion()
    {
    return  2;
  }

  @Override
  protected
  List<SchemaMigration> getPrerequisites()
    {
    return  List.of( BadgeDesign.requirement );
  }

  /**
   * Each require throws a DesignedException carrying the node's error as soon as its condition is
   * false, so the first failed check ends validation.
   */
  @Override
  protected
  void validate( BuildContext _context )
    {
    // isBlank rejects a name made only of whitespace, such as "  ", as well as an empty one.
    _context.require( !_context.text().isBlank(),
                      "name",
                      "badge requires an accessible name" );

    Boolean       _dot = (Boolean) _context.get( BadgeDesign.dot );
    // The text counts as empty only when it equals Defaults.EMPTY. Any other value fails
    // validation while dot is set.
    boolean       _textEmpty = ((TextValue) _context.get( BadgeDesign.text )).equals( Defaults.EMPTY );
    // Passes when dot is off or the text is empty; dot on with text "3" fails under the "text"
    // key.
    _context.require(
      !_dot || _textEmpty,
      "text",
      "a dot badge takes no text" );
  }

  @Override
  protected
  Badge build( BuildContext<Badge> _context, List<?> _children )
    {
    // nodeSemantic returns null when the form has no semantic id keyed by this node's key.
    SemanticId    _placement = _context.nodeSemantic();
    String        _name = _context.text();
    Alignment      _layout = _context.layout();
    BadgeBuilder  _builder = Badge.builder( _placement, _name );

    // The dot form and the text form are exclusive: a dot badge never receives setText.
    if( _context.get( BadgeDesign.dot ) )
      _builder.asDot();
    else
      _builder.setText( _context.text( BadgeDesign.text ) );

    _builder.setSeverity( _context.get( BadgeDesign.severity ) );
    // The layout combines the enabled, visibility and style common properties.
    _builder.setStyle( _layout );

    return  _builder.build();
  }

  @Override
  protected
  void applyProperties( Badge _component, BoundNode<Badge> _context )
    {
    // A bound node without the text property leaves the badge unchanged.
    if( !_context.has( BadgeDesign.text ) )
      return;

    _component.setText( _context.target(),
                        TextSource.of( _context.text( BadgeDesign.text ) ) );
  }
}
