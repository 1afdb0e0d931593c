/*
 * Pluggable Enter handling for a PlainTextEditor, with an attach hook that does nothing by
 * default.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

abstract class LayoutStrategy {

    void attach(PlainTextEditor editor) {
    }

    abstract ActionResult layout(PlainTextEditor editor, InputEvent event);
}
