package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Toolbar;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * Shared handling of a toolbar item: finding the item by its semantic identity and applying the
 * action, text and snapshot properties onto it.
 *
 */
final class ToolbarBinding
	{
	private ToolbarBinding()
		{
		}

	/**
	 * Resolves the toolbar item by its semantic identity, failing when the toolbar has no
	 * item with that identity.
	 *
	 * @param context the context carrying the toolbar and the item's semantic identity
	 * @return the matching item control
	 */
	static BaseControl findToolbarItem( BoundNode<?> context )
		{
		// Throws ClassCastException when the context control is not a Toolbar.
		Toolbar toolbar = (Toolbar) context.control();
		SemanticId wanted = context.id();
		// Linear scan. The first item with an equal semantic identity wins.
		for ( BaseControl item : toolbar.getItems() )
			{
			if ( item.semanticId().equals( wanted ) )
				{
				return item;
				}
			}
		throw new IllegalStateException( "toolbar has no item " + wanted );
		}

	/**
	 * Applies {@code action} onto the resolved item as its text, or clears it when not allowed,
	 * then applies the text and snapshot properties when present.
	 *
	 * @param <C>     the control type the source batch handles
	 * @param context the context carrying the control and its bindings
	 * @param action  the action property
	 * @param allowed whether the action is applied; when {@code false} it is cleared
	 */
	static <C> void applyToolbarItem( BoundNode<C> context,
			Property<? super C, TextValue> action, boolean allowed )
		{
		Toolbar toolbar = (Toolbar) context.control();
		// The item is resolved before any batch change, so a missing item fails before anything is
		// applied.
		BaseControl control = findToolbarItem( context );
		UiBatch batch = context.batch();
		SemanticId wanted = context.id();
		// When not allowed, the action is cleared whether or not it was set. When allowed, it is
		// applied only if present.
		if ( !allowed )
			{
			context.clear( action );
			}
		else if ( context.has( action ) )
			{
			toolbar.setItemText( batch, wanted,
					TextSource.of( context.value( action ) ) );
			}
		// The text and snapshot steps run whether or not the action was allowed.
		if ( context.has( Defaults.text ) )
			{
			control.setNameInBatch( batch, context.name() );
			}
		if ( context.has( Defaults.snapshot ) )
			{
			BoundNode.applySnapshot( control, batch, context.value( Defaults.snapshot ) );
			}
		}
	}
