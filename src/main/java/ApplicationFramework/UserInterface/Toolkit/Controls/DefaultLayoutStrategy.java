package ApplicationFramework.UserInterface.Toolkit.Controls;

final class DefaultLayoutStrategy extends LayoutStrategy {

    @Override
    ActionResult layout(PlainTextEditor editor, InputEvent event) {
        // The default Enter behaviour: a plain Enter replaces the selection with a newline. Any
        // modifier leaves the event unhandled for other handlers.
        return !event.hasPrimaryModifier() && !event.hasSecondaryModifier() ? editor.insertNewline() : ActionResult.unhandled();
    }

}
