package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayList;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * A group of labelled appearance option fields laid out in a proportional stack.
 */
final class TimeFieldGroup
{
	/** The semantic id. */
	final SemanticId semanticId;

	/** The group's name. */
	final String name;

	/** The option controls, created from the builder. */
	final BarConsumer consumer;

	/**
	 * The stack holding the builder's items followed by the option fields.
	 */
	final ProportionalStack stack;

	/**
	 * Creates the option controls and lays out the stack with the option fields
	 * after the builder's items.
	 *
	 * @param builder the builder the group is made from.
	 */
	TimeFieldGroup(final AppearanceOptionsBuilder builder)
	{
		semanticId = builder.semanticId;
		name = builder.semanticName;
		final AppearanceVocabulary vocabulary = builder.vocabulary;
		consumer = new BarConsumer(builder.semanticId, builder.look, vocabulary, builder.state, builder.value);
		// initialize runs before any cell is read for the fields below.
		consumer.initialize();

		// The builder's items are copied, so adding the option fields leaves the builder's list
		// untouched.
		final ArrayList<FormField> itemFields = new ArrayList<>(builder.items);

		final FormField themeField = createField(vocabulary.getTheme(), consumer.themeCell);
		final FormField styleField = createField(vocabulary.getStyle(), consumer.styleCell);
		final FormField coloursField = createField(vocabulary.getColours(), consumer.coloursCell);
		final FormField scaleField = createField(vocabulary.getInterfaceScale(), consumer.scaleCell);
		final FormField paletteField = createField(vocabulary.getColourBlindPalette(), consumer.paletteCell);
		final FormField atmosphereField = createField(vocabulary.getAtmosphere(), consumer.atmosphereCell);
		// The option fields follow the builder's items in this fixed order: theme, style, colours,
		// scale, palette, atmosphere.
		itemFields.add(themeField);
		itemFields.add(styleField);
		itemFields.add(coloursField);
		itemFields.add(scaleField);
		itemFields.add(paletteField);
		itemFields.add(atmosphereField);

		stack = ProportionalStack.ofChildren(itemFields).build();
	}

	/**
	 * Creates an item field pairing a label with its control.
	 *
	 * @param label the label caption.
	 * @param control the field's control.
	 * @return the item field.
	 */
	private static FormField createField(final String label, final BaseControl control)
	{
		final TextLabel fieldLabel = TextLabel.builder(TextSource.of(label)).build();

		// The field is built around the control as its focus target, then labelled.
		final FormFieldBuilder fieldFormBuilder = FormField.create(control);

		fieldFormBuilder.setLabel(fieldLabel);
		return fieldFormBuilder.build();
	}
}
