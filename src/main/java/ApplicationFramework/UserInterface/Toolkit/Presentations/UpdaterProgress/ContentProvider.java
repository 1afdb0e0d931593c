/*
 * Supplies the updater-progress content to the window and wires it up once the window exists.
 * provide must run first and only once: it creates the progress screen and hands out its root
 * control. handle then attaches the screen to the window's content, applies the setup batch, and
 * only after that resolves the controller with the screen and window.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Desktop.CloseResponder;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DialogProvider;
import ApplicationFramework.UserInterface.Toolkit.Desktop.ProviderSource;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;

import java.util.Objects;

final class ContentProvider implements CloseResponder, ProviderSource {

    private final UpdaterArguments arguments;
    private final ProgressController controller;
    private ProgressScreen screen;

    ContentProvider(UpdaterArguments arguments, ProgressController controller) {
        this.arguments = Objects.requireNonNull(arguments, "arguments");
        this.controller = Objects.requireNonNull(controller, "controller");
    }

    @Override
    public DialogProvider provide() {
        // Only one screen may exist per provider; a second call throws instead of replacing it.
        if (screen != null) {
            throw new IllegalStateException("updater-progress content was already created");
        }
        screen = new ProgressScreen(arguments, controller);
        BaseControl content = screen.getRoot();
        return DialogProvider.of(content);
    }

    @Override
    public void handle(Window2 context, UiBatch setupBatch) {
        Objects.requireNonNull(setupBatch, "batch");
        Window2 checkedContext = Objects.requireNonNull(context, "window");
        ProgressScreen createdScreen = screen;
        if (createdScreen == null) {
            throw new IllegalStateException("updater-progress content was not created before setup");
        }
        // Attach comes before resolve because render throws on a screen that is not yet attached.
        createdScreen.attach(checkedContext.getWindowContent());
        createdScreen.applyBatch(setupBatch);
        controller.resolve(createdScreen, checkedContext);
    }

    /** The screen created by {@link #provide}, or null before. */
    ProgressScreen getContent() {
        return screen;
    }
}
