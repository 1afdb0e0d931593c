package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;

/* do-nothing default for a code editor's text-edit callback */
final class NoopTextEditHandler implements Callback {
    /**
     * Ignores every edit, so an editor without a Java callback still has one.
     */
    @Override public void invoke(TextEditEvent event) {}
}
