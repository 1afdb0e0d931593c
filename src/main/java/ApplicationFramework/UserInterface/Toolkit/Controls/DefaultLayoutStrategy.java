package ApplicationFramework.UserInterface.Toolkit.Controls;

final class DefaultLayoutStrategy extends LayoutStrategy {

    @Override
    ActionResult layout(PlainTextEditor editor, InputEvent event) {
        // Copies the selection only when neither modifier is held. Any modifier leaves the event
        // unhandled for other handlers.
        return !event.hasPrimaryModifier() && !event.hasSecondaryModifier() ? editor.copySelection() : ActionResult.unhandled();
    }

}
