package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Timer;

/** Drives the hover pulse on a daemon timer */
final class HoverPulseScheduler
  implements Scheduler
{
  private final Object lock = new Object();
  /**
   * Created on the first schedule and shared by every pulse until cancelAll cancels it. The next
   * schedule then creates a fresh timer.
   */
  private Timer        timer;

  HoverPulseScheduler()
  {}

  @Override
  public void schedule( long periodMillis, Callback callback )
  {
    synchronized( lock )
    {
      if( timer == null )
      {
        // A daemon timer, so pulses never keep the JVM alive.
        timer = new Timer( "toolkit-hover-pulse", true );
      }
      PulseTask              task = new PulseTask( callback );
      // The first tick comes one period after scheduling, not immediately.
      timer.scheduleAtFixedRate( task, periodMillis, periodMillis );
    }
  }

  @Override
  public void cancelAll()
  {
    synchronized( lock )
    {
      if( timer == null )
      {
        return;
      }
      // Cancelling the timer stops every scheduled pulse at once.
      timer.cancel();
      timer = null;
    }
  }
}

/* *************************************************************************************************************************** */
/* ************************************************ HoverPulseScheduler ******************************************************* */
