/*
 * Completion is fixed when the object is built: accept does not consult its arguments, and a
 * non-null stored cause takes precedence over the stored revision.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.function.BiConsumer;

/** Completes the host's closed future with the stored revision or cause. */
final class CompleteFutureConsumer implements BiConsumer<Long, Throwable>
{
   final WindowContent host;
   private final long revision;
   private final Throwable cause;

   CompleteFutureConsumer (WindowContent host, long revision, Throwable cause)
   { this.host = Objects.requireNonNull(host);
     this.revision = revision;
     this.cause = cause;
   }

   @Override
   public void accept (Long acceptedRevision, Throwable acceptedCause)
   { if (cause == null)
       host.closedFuture.complete(revision);
     else
       host.closedFuture.completeExceptionally(cause);
   }

}
