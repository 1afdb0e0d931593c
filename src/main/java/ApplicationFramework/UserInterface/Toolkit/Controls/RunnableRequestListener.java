package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Runs a task when a request completes.
 */
final class RunnableRequestListener implements RepaintListener
{
   private final Runnable task;
   
   /**
    * task is not checked, so a null task fails only when requestComplete runs.
    */
   RunnableRequestListener (Runnable task)
   { this.task = task; }
   
   @Override
   public void requestComplete ()
   { task.run(); }
   
}
