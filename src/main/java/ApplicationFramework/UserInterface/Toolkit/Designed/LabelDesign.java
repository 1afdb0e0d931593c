/*
 * Declares the label as a childless control that shows a text in a chosen theme face. It may also
 * carry an accessible name. The face names map to theme font keys through a mapped value type.
 * build picks one of two builder forms depending on whether the name is empty, and sets a face
 * only when it differs from the body face. applyProperties animates a new text onto the live
 * label.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabelBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;
import java.util.Map;

/**
 * The declarative label: a displayed text with an optional accessible name,
 * drawn in one of the theme's body, display, heading, caption or bold body
 * faces. It takes no children.
 */
public final class LabelDesign
       extends ControlDesign<TextLabel>
  {
  /** The displayed text. */
  public static final Property<TextLabel,TextValue> text =
    Property.of( "text", ValueType.COLOR, Defaults.EMPTY, "Appearance", "Text",
                 "Displayed label text." );

  /** Face names to the theme's font keys. */
  private static final Map<String,ThemeKey<Font2>> faceNames =
    Map.of( "body", ThemeTokens.bodyFont, "display", ThemeTokens.displayFont,
            "heading", ThemeTokens.headingFont, "caption", ThemeTokens.captionFont,
            "bold", ThemeTokens.bodyBoldFont );

  /**
   * Static fields initialise in source order, so faceNames already exists when createFaceSpec
   * reads it; declaring this field first would pass null.
   */
  private static final ValueType<ThemeKey<Font2>> faceSpec = createFaceSpec();

  /** The theme face of the label; the body face by default. */
  public static final Property<TextLabel,ThemeKey<Font2>> face =
    Property.of( "face", faceSpec, ThemeTokens.bodyFont, "Appearance", "Face",
                 "The theme's body, display, heading, caption or bold body face, "
                 + "used for measurement and painting." );

  /** The prerequisite this design declares. */
  private static final SchemaMigration requirement = new VersionMigration( 1 );

  /** The shared declaration. */
  public static final LabelDesign INSTANCE = new LabelDesign();

  private LabelDesign()
    {
    // The label takes no children, since its child count range is 0 to 0.
    super( "label",
           TextLabel.class,
           0,
           0,
           withCommonProperties( LabelDesign.text, LabelDesign.face ) );
  }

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
    return  List.of( LabelDesign.requirement );
  }

  /**
   * A class literal cannot name ThemeKey<Font2>, so the raw ThemeKey.class is cast through
   * Class<?> to the generic type.
   */
  private static
  ValueType<ThemeKey<Font2>> createFaceSpec()
    {
    @SuppressWarnings( "unchecked" )
    Class<ThemeKey<Font2>> faceType = (Class<ThemeKey<Font2>>) (Class<?>) ThemeKey.class;
    // The name "heading", for example, resolves to ThemeTokens.headingFont.
    return  ValueType.mapped( "label face", faceType, faceNames );
  }

  @Override
  protected
  TextLabel build( BuildContext<TextLabel> _context, List<?> _children )
    {
    SemanticId    _placement = _context.nodeSemantic();
    String        _name = _context.text();
    Alignment      _layout = _context.layout();
    TextSource    _displayText = TextSource.of( _context.text( LabelDesign.text ) );
    // An empty name uses the builder without an accessible name, and any other name is passed as
    // the accessible name beside the displayed text.
    TextLabelBuilder  _builder =
      _name.isEmpty()
        ? TextLabel.builder( _placement, _displayText )
        : TextLabel.builder( _placement, _name, _displayText );

    ThemeKey<Font2> _face = _context.get( LabelDesign.face );
    // The body face is the default and is not set explicitly; "caption", for example, calls
    // setForeground with ThemeTokens.captionFont.
    if( !_face.equals( ThemeTokens.bodyFont ) )
      _builder.setForeground( _face );

    _builder.setValueAlign( _layout );

    return  _builder.build();
  }

  @Override
  protected
  void applyProperties( TextLabel _component, BoundNode<TextLabel> _context )
    {
    // When the bound node lacks the text property, the label keeps its current text.
    if( !_context.has( LabelDesign.text ) )
      return;

    _component.animateText( _context.target(),
                            TextSource.of( _context.text( LabelDesign.text ) ) );
  }
}
