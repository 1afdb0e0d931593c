/*
 * Base for change entries submitted to a content host. Each entry is built either awaitable, with
 * a CompletableFuture wrapped as a UiFuture ticket on the owner's dispatcher scheduler, or without
 * both. submit may run once and calls the onSubmit hook before marking the entry submitted.
 * Subclasses produce their ticket in createTicket. finish runs the onFinish hook and then
 * completes the future, if there is one, with the revision or the failure.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * One content-host change entry.
 */
abstract class Interaction
{
   private final CompletableFuture<Long> future;
   private final UiFuture<Long> ticket;
   /**
    * Set only after onSubmit returns, so a hook that throws leaves the entry unsubmitted and
    * submit can be called again.
    */
   private boolean submitted;
   boolean closed;
   boolean cancelled;
   
   Long revisionValue;
   Throwable failure;
   long revision;
   
   protected void onRevision (long revision) { }
   
   boolean isClosed ()
   { return false; }
   
   boolean isReady ()
   { return false; }
   
   boolean isCancelled ()
   { return false; }

   /**
    * @param awaitable Whether this entry exposes completion
    * through a ticket.
    */
   Interaction (ContentHost owner,boolean awaitable)
   { Objects.requireNonNull(owner);
     if (awaitable)
     { this.future = new CompletableFuture<>();
       // The scheduler is read while the entry is being built, so owner.content and its dispatcher
       // must already be in place at construction.
       final UiScheduler scheduler = owner.content.dispatcher.scheduler();
       this.ticket = UiFuture.of(future,scheduler);
     }
     else
     { this.future = null;
       this.ticket = null;
     }
   }
   
   void submit ()
   { if (this.submitted)
       throw new IllegalStateException("interaction entry was already submitted");
     onSubmit();
     this.submitted = true;
   }
   
   protected void onSubmit ()
   { }
   
   protected final boolean isSubmitted ()
   { return this.submitted; }
   
   private UiFuture<Long> getTicket ()
   { if (this.ticket == null)
       throw new IllegalStateException("sampled interaction has no public ticket");
     return this.ticket;
   }
   
   final CompletableFuture<Long> getFuture ()
   { return this.future; }
   
   protected abstract UiFuture<Long> createTicket ();
   
   /**
    * Non-awaitable entries add nothing, so the list gains only futures that someone can wait on.
    */
   void collectFutures (List<CompletableFuture<?>> futures)
   { if (future != null) futures.add(future); }
   
   private void fail (Throwable failure)
   { onFinish(null,failure);
     if (future != null)
       future.completeExceptionally(failure);
   }
   
   /**
    * onFinish runs before the future completes, so the hook sees the result before any dependents
    * do. For example, finish(42L, null) completes with 42, and finish(null, e) completes
    * exceptionally with e. With a null failure, a null revision makes requireNonNull throw after
    * onFinish has already run.
    */
   final void finish (Long revision,Throwable failure)
   { onFinish(revision,failure);
     if (future == null) return;

     if (failure == null)
     { final Long checkedRevision = Objects.requireNonNull(revision,"revision");
       future.complete(checkedRevision);
     }
     else
       future.completeExceptionally(failure);
   }
   
   protected void onFinish (Long revision,Throwable failure)
   { }

}
