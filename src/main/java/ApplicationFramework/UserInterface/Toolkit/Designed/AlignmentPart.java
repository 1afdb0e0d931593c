/*
 * Defines the "alignment" design, which builds a PlainTextControl around a single child and places
 * that child by two authored properties. Each of the two string-keyed maps feeds a mapped value
 * type, and each value type backs one of the horizontal and vertical properties. The constructor
 * registers those properties with the common ones. At build time, build hands off to
 * createAlignment. It reads the context's semantic id, label and alignment, plus the two property
 * values, and passes them all to an AlignmentContainerBuilder.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.AlignmentContainerBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalAlignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.VerticalAlignment;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Map;

/**
 * Content alignment: places its one child by an authored horizontal
 * and vertical alignment. The default placement is left horizontally
 * and centred vertically.
 */
public final class AlignmentPart extends ControlDesign {

  /**
   * The authored words for the horizontal axis. "center" also appears in the vertical map, but
   * each map turns it into its own axis's constant.
   */
  private static final Map<String, HorizontalAlignment> horizontalValues =
      Map.of( "left", HorizontalAlignment.LEFT,
          "center", HorizontalAlignment.CENTER,
          "right", HorizontalAlignment.RIGHT );

  private static final Map<String, VerticalAlignment> verticalValues =
      Map.of( "top", VerticalAlignment.TOP,
          "center", VerticalAlignment.CENTER,
          "bottom", VerticalAlignment.BOTTOM );

  /**
   * Reads authored text through horizontalValues to get the enum that the horizontal property
   * stores.
   */
  private static final ValueType<HorizontalAlignment> horizontalSpec =
      ValueType.mapped( "horizontal-alignment", HorizontalAlignment.class, horizontalValues );

  private static final ValueType<VerticalAlignment> verticalSpec =
      ValueType.mapped( "vertical-alignment", VerticalAlignment.class, verticalValues );

  /** The horizontal placement of the child. */
  public static final Property<PlainTextControl, HorizontalAlignment> horizontal =
      Property.of( "horizontal", horizontalSpec, HorizontalAlignment.LEFT, "Layout", "Horizontal",
          "Horizontal child placement." );

  /** The vertical placement of the child. */
  public static final Property<PlainTextControl, VerticalAlignment> vertical =
      Property.of( "vertical", verticalSpec, VerticalAlignment.CENTER, "Layout", "Vertical",
          "Vertical child placement." );

  public static final AlignmentPart INSTANCE = new AlignmentPart();

  private AlignmentPart() {
    super( "alignment", PlainTextControl.class, 1, 1, withCommonProperties( horizontal, vertical ) );
  }

  protected PlainTextControl createAlignment( BuildContext<PlainTextControl> context, List<?> inputs ) {
    // createAlignment later calls getFirst on this list, which throws on an empty list, so the
    // build needs at least one child.
    List<?> children = copyControls( inputs );
    SemanticId name = context.semanticId();
    String note = context.label();
    Alignment place = context.alignment();
    // The cast assumes the child built is a BaseControl.
    BaseControl child = (BaseControl) children.getFirst();
    HorizontalAlignment horizontal = context.value( AlignmentPart.horizontal );
    VerticalAlignment vertical = context.value( AlignmentPart.vertical );

    // An empty label picks the child-only builder. Any other label passes the name and note as
    // well, so a label "" gives builder(child).
    AlignmentContainerBuilder builder =
        note.isEmpty() ? PlainTextControl.builder( child ) : PlainTextControl.builder( name, note, child );
    // This runs on both branches, so the semantic id is applied even when the child-only builder
    // was chosen.
    builder.withSemanticId( name );

    builder.withHorizontalAlignment( horizontal );
    builder.withVerticalAlignment( vertical );
    // The context's own alignment goes in as the default fit. It is separate from the child's
    // horizontal and vertical placement set above.
    builder.withDefaultFit( place );

    return builder.build();
  }

  @Override
  protected Object build( BuildContext context, List inputs ) {
    // The raw override only forwards to the typed createAlignment.
    return createAlignment( context, inputs );
  }

}
