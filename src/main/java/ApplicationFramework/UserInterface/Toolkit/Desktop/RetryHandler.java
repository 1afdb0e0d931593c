/*
 * Runs when the future from a RefreshTimer run completes, and decides through the timer's
 * scheduled and running flags whether to chain another run. A cleared scheduled flag ends the
 * chain and clears running. Disposal, a failure or an inactive timer also end the chain, and a
 * pending refresh takes the place of the next run. Otherwise a new run is scheduled on the host
 * window content, with a fresh handler attached to its completion.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;

import java.util.Objects;
import java.util.function.BiConsumer;

/** Handles the completion of one timer run and schedules the next while the view stays active. */
final class RetryHandler implements BiConsumer{

    final RefreshTimer owner;

    RetryHandler(RefreshTimer owner){
        this.owner=Objects.requireNonNull(owner);
    }

    public void onComplete(Long outcome,Throwable failure){
        if(!owner.scheduled){
            owner.running=false;
            return;
        }
        owner.scheduled=false;
        if(owner.view.disposed){
            return;
        }
        if(failure!=null){
            owner.stop();
            return;
        }
        if(!owner.isActive()){
            owner.stop();
            return;
        }
        // A refresh requested meanwhile runs instead of the next timer run.
        if(owner.refreshPending){
            owner.refreshPending=false;
            owner.view.refresh();
            return;
        }
        owner.running=true;
        owner.scheduled=true;
        WindowContent content=owner.view.host.content();
        try{
            content.schedule(owner.delay,owner.period).completion()
                .toCompletableFuture()
                .whenComplete(new RetryHandler(owner));
        }catch(IllegalStateException ex){
            // If the content refuses to schedule, both flags are cleared, which leaves the timer
            // idle instead of propagating the exception.
            owner.scheduled=false;
            owner.running=false;
        }
    }

    @Override public void accept(Object value,Object error){
        onComplete((Long)value,(Throwable)error);
    }
}
