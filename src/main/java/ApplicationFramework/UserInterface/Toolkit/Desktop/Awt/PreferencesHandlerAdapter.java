package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;

/** Runs a task when the desktop asks for the application's preferences. */
final class PreferencesHandlerAdapter implements PreferencesHandler {
    private final Runnable handler;

    PreferencesHandlerAdapter(final Runnable handler) {
        this.handler = java.util.Objects.requireNonNull(handler, "handler");
    }

    @Override
    public void handlePreferences(final PreferencesEvent event) {
        this.handler.run();
    }
}
