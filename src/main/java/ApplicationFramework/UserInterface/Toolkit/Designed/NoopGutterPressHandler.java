package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.TabSelectionEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditorChange;
import ApplicationFramework.UserInterface.Toolkit.Controls.ChangeListener;

/* do-nothing default for a code editor's gutter-press callback */
final class NoopGutterPressHandler implements ChangeListener {
    /**
     * Ignores every gutter press, so an editor without a Java callback still has one.
     */
    @Override public void onChange(EditorChange event) {}

    /** Ignores change events too. */
    @Override public void accept(TabSelectionEvent event) {}
}
