package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * An {@link EventPoster} backed by a delayed executor that runs each task after five seconds.
 */
final class DelayedExecutor
  implements EventPoster
{
  private static final long       delayMillis     = 5000;
  /**
   * Each task runs on the common pool 5000 ms after it is posted. Tasks posted together run in no
   * guaranteed order.
   */
  private static final Executor   delayedExecutor = CompletableFuture.delayedExecutor( delayMillis, TimeUnit.MILLISECONDS );

  @Override
  public void post( Runnable task )
  { delayedExecutor.execute( task ); }
}

/* *************************************************************************************************************************** */
/* ********************************************* End DelayedExecutor *********************************************************** */
