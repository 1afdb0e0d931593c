package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The appearance options of an application: the builder's own fields followed by one labelled
 * field each for theme, style, colours, interface scale, colour-blind palette and atmosphere,
 * stacked in one column.
 *
 * @see AppearanceOptionsBuilder
 */
public final class AppearanceOptions extends ContainerElement {

    AppearanceOptions(TimeFieldGroup model) {
        super(model.semanticId, model.name, model.stack);
    }
}
