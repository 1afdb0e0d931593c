package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Callback fired once the prompt has closed, carrying the answer. */
interface AnswerCallback {
    /**
     * name is empty unless the prompt was confirmed with a name field.
     */
    void onAnswer(boolean confirmed, String name);
}
