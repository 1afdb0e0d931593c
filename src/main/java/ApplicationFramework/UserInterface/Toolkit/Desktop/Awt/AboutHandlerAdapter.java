package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;

/** Runs a task when the desktop asks for the application's about box. */
final class AboutHandlerAdapter implements AboutHandler {
    private final Runnable handler;

    AboutHandlerAdapter(final Runnable handler) {
        this.handler = java.util.Objects.requireNonNull(handler, "handler");
    }

    @Override
    public void handleAbout(final AboutEvent event) {
        this.handler.run();
    }
}
