package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.AlignedFormBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.FormField;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProportionalStack;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.List;

/**
 * The design of {@link ProportionalStack}: a form whose children are form-field rows.
 *
 */
public final class AlignedForm extends ControlDesign<ProportionalStack>
	{
	/** Singleton instance of the design. */
	public static final AlignedForm INSTANCE = new AlignedForm();

	private AlignedForm()
		{
		super( "aligned-form", ProportionalStack.class, 1, Integer.MAX_VALUE,
				withCommonProperties( ) );
		}

	/**
	 * {@inheritDoc}
	 * @return {@code true} only for the form-field design
	 */
	@Override
	public boolean canContain( ControlDesign child )
		{
		// Identity check, so only the single form-field design instance is accepted.
		return child == ApplicationFramework.UserInterface.Toolkit.Designed.FormField.INSTANCE;
		}

	@Override
	protected void validate( BuildContext<ProportionalStack> context )
		{
		for ( Node child : context.node().children() )
			{
			// Every child, not only the first, must be of kind "form-field". buildControl depends
			// on this.
			context.require( child.kind().equals( "form-field" ),
					"", "aligned-form children must be form-field nodes" );
			}
		}

	/**
	 * Builds the stack from its already-built rows.
	 * @param context  the build context giving access to properties
	 * @param children the build result for each {@code form-field} child
	 * @return the built stack control
	 */
	@Override
	protected ProportionalStack buildControl( BuildContext<ProportionalStack> context,
			List<?> children )
		{
		// The children arrive already built, in node order, so the row order follows the document.
		List<BaseControl> stack = copyControls( children );
		List<FormField> rows = new ArrayList<>();
		// every child is a form-field row, as validate requires
		for ( BaseControl row : stack )
			{
			// This cast is safe only because validate rejected every non-form-field child.
			rows.add( (FormField) row );
			}
		SemanticId wanted = context.id();
		String caption = context.name();
		Alignment inset = context.alignment();
		AlignedFormBuilder builder = ProportionalStack.ofChildren( rows );
		builder.setSemanticId( wanted );
		// An empty name leaves the builder's label unset instead of setting an empty label.
		if ( !caption.isEmpty() )
			{
			builder.setLabel( caption );
			}
		// Insets are always set, even when the context gives a default alignment.
		builder.setInsets( inset );
		return builder.build();
		}
	}
