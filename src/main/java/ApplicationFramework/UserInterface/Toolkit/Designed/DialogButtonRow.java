/*
 * Defines the "dialog-button-row" design. The default-button and cancel-button keys name the row's
 * child nodes, and message-box sets a fixed width. validate checks those keys against the
 * document's children through hasButton before anything is built. build hands off to createRow,
 * which pairs each built child with the node at the same index to decide which child becomes the
 * default button and which the cancel button. An empty key means no such button, so it is never
 * looked up among the children.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.DialogButtonRowBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

import java.util.List;

/**
 * A row of dialog buttons whose default and cancel buttons are named
 * by their keys; a key that names none of the row's buttons fails
 * validation.
 */
public final class DialogButtonRow extends ControlDesign {

  /** The key of the button Enter presses; empty for none. */
  public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.DialogButtonRow, String> defaultButton =
      Property.of( "default-button", ValueType.NAME, "", "Behaviour", "Default button",
          "Key of the button Enter presses, which macOS and GNOME stand last." );

  /** The key of the button Escape presses; empty for none. */
  public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.DialogButtonRow, String> cancelButton =
      Property.of( "cancel-button", ValueType.NAME, "", "Behaviour", "Cancel button",
          "Key of the button Escape presses, which macOS and GNOME stand before the default." );

  /** Whether the row is a message box's buttons. */
  public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.DialogButtonRow, Boolean> messageBox =
      Property.of( "message-box", ValueType.BOOLEAN, false, "Appearance", "Message box",
          "A message box's buttons, which take one width where the material asks." );

  public static final DialogButtonRow INSTANCE = new DialogButtonRow();

  private DialogButtonRow() {
    super( "dialog-button-row", ApplicationFramework.UserInterface.Toolkit.Controls.DialogButtonRow.class,
        1, Integer.MAX_VALUE, withCommonProperties( defaultButton, cancelButton, messageBox ) );
  }

  /**
   * Makes three checks: each non-empty key must name a child node, and a non-empty cancel key must
   * differ from the default key. For example, default "ok" and cancel "ok" pass the first two
   * checks when a child is keyed "ok" but fail the third. Two empty keys pass all three.
   */
  @Override
  protected void validate( BuildContext context ) {
    String defaultKey = (String) context.value( defaultButton );
    String cancelKey = (String) context.value( cancelButton );

    // The isEmpty test short-circuits, so an empty key never reaches hasButton.
    context.check( defaultKey.isEmpty() || hasButton( context, defaultKey ), "default-button",
        "default-button names none of the row's buttons: '" + defaultKey + "'" );
    context.check( cancelKey.isEmpty() || hasButton( context, cancelKey ), "cancel-button",
        "cancel-button names none of the row's buttons: '" + cancelKey + "'" );
    context.check( cancelKey.isEmpty() || !cancelKey.equals( defaultKey ), "cancel-button",
        "the Cancel button is another button than the default" );
  }

  protected ApplicationFramework.UserInterface.Toolkit.Controls.DialogButtonRow createRow( BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.DialogButtonRow> context,
      List<?> inputs ) {
    List children = copyControls( inputs );
    DialogButtonRowBuilder builder = ApplicationFramework.UserInterface.Toolkit.Controls.DialogButtonRow.builder( children );
    builder.withSemanticId( context.semanticId() );
    builder.withLabel( context.label() );
    builder.withAlignment( context.alignment() );

    // Keys come from the document's child nodes by index, so the nodes and the built children must
    // line up one to one in the same order. A children list longer than nodes would make nodes.get
    // throw.
    List<?> nodes = context.document().children();
    String defaultKey = context.value( defaultButton );
    String cancelKey = context.value( cancelButton );

    for( int n = 0; n < children.size(); n++ ) {
      String key = ((Node) nodes.get( n )).key();
      BaseControl child = (BaseControl) children.get( n );

      // Default is tested first and cancel only in the else branch, so one child takes at most one
      // role. validate has already rejected equal non-empty keys.
      if( key.equals( defaultKey ) ) {
        builder.withDefaultButton( child );

      } else if( key.equals( cancelKey ) ) {
        builder.withCancelButton( child );
      }
    }

    // The message-box flag maps straight onto the fixed width; it is false by default.
    builder.withFixedWidth( context.value( messageBox ) );
    return builder.build();
  }

  private static boolean hasButton( BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.DialogButtonRow> context,
       String key ) {
    boolean found = false;

    for( Node child: context.document().children() ) {
      // ORs every child's match without stopping early, and returns false when the document has no
      // children.
      found |= child.key().equals( key );
    }

    return found;
  }

  @Override
  protected Object build( BuildContext context, List inputs ) {
    // The raw override only forwards to the typed createRow.
    return createRow( context, inputs );
  }

}
