package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * Schedules actions for later execution.
 */
interface EventDispatcher {

    /**
     * QuitRouter treats a throw here as a failed schedule and reports it.
     */
    void invokeLater(Runnable action);

}
