package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * Receives the answer of a chooser prompt: whether it was accepted, and the text entered.
 */
interface CompletionCallback {
    void onComplete(boolean accepted, String text);
}
