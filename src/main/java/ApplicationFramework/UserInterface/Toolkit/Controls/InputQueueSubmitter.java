/*
 * Input listener that passes each operation callback into its own dispatch queue. When input goes
 * idle, it fails whatever is still pending and then drains the queue.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.SubmissionClosedException;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.InputDispatchQueue;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.InputListener;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.OperationCallback;

final class InputQueueSubmitter implements InputListener
{
   
   /**
    * Each listener owns a separate queue, so idle handling affects only callbacks submitted
    * through this instance.
    */
   private final InputDispatchQueue queue = new InputDispatchQueue();

   @Override
   public void onInput (OperationCallback operation)
   { this.queue.submit(operation); }

   @Override
   public void onIdle ()
   { 
     this.queue.failPending(new SubmissionClosedException());
     this.queue.drain();
   }
   
}
