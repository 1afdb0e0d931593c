package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.TimerTask;

/** Relays the {@link Scheduler} callback to every tick */
final class PulseTask
  extends TimerTask
{
  /** Returns true to continue ticking, false to cancel */
  private final Callback condition;

  PulseTask( Callback condition )
  { this.condition = condition; }

  /** Relays the {@link Scheduler} callback to every tick */
  @Override
  public void run()
  {
    if( condition.invoke() )
    {
      return;
    }
    // This cancels only this task. Other pulses on the same timer keep ticking.
    this.cancel();
  }
}

/* *************************************************************************************************************************** */
/* ************************************************** PulseTask *************************************************************** */
