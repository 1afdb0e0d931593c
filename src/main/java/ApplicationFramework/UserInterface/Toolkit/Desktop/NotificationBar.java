/*
 * Wraps a ToastQueue as a layout container. The queue's control is handed to the container,
 * measured under the bar's constraints and arranged over its bounds, while enqueueing, dismissal,
 * listing and close-button updates are passed straight to the queue. The static key helpers build
 * semantic ids for a notification's title, message, actions and close button through
 * ToastQueue.keyFor. As a timed value provider, the bar starts its cadence on arrange while the
 * queue holds a timed notification, and each valueAt call hands the elapsed time to the queue's
 * expiry.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimedValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/** A notification bar backed by a {@link ToastQueue}: it lays out the queue's control and
 * expires timed notifications as time passes. */
public final class NotificationBar extends ContainerElement implements TimedValueProvider{

    public static final int MAX_ACTIONS=4;

    /** The close button's default caption. */
    public static final String CLOSE_LABEL="Close";

    private final ToastQueue options;

    NotificationBar(SemanticId id,String name,ToastQueue options){
        super(id,name,options.getControl());
        this.options=options;
    }

    public static NotificationBarBuilder builder(String identity,String name){
        return new NotificationBarBuilder(identity,name);
    }

    /**
     * The title key uses the bare id, while the message, action and close keys append a suffix to
     * it, so each part of one notification gets a distinct name.
     */
    public static SemanticId titleKey(String identity,String id){
        return ToastQueue.keyFor(identity,id);
    }

    public static SemanticId messageKey(String identity,String id){
        return ToastQueue.keyFor(identity,id+".message");
    }

    /**
     * Only indexes 0, 1 and 2 get a key; for example, id "n" with index 1 gives the name
     * "n.action.1", and any other index throws.
     */
    public static SemanticId actionKey(String identity,String id,long index){
        if(index>=0L&&index<3L){
            return ToastQueue.keyFor(identity,id+".action."+index);
        }
        throw new IndexOutOfBoundsException("a notification has no action at "+index);
    }

    public static SemanticId closeKey(String identity,String id){
        return ToastQueue.keyFor(identity,id+".close");
    }

    /** Enqueues one notification. */
    public UiFuture<Long> enqueue(Notification value){
        return options.enqueue(value);
    }

    /** Dismisses the notification with the given id. */
    public boolean dismiss(String id){
        return options.dismiss(id);
    }

    public java.util.List<String> listIds(){
        return options.listIds();
    }

    /**
     * Hands the id and strings to the queue's close-button update and returns the queue's future
     * unchanged.
     */
    public UiFuture<Long> enqueueFor(String id,PathChooserStrings response){
        return options.updateCloseButton(id,response);
    }

    @Override protected boolean hasCustomMeasure(){return true;}

    /**
     * The bar's natural size is exactly the queue control's measured size under the same
     * constraints.
     */
    @Override protected Size measureContent(LayoutContext context,Constraints constraints){
        return options.getControl().measureWithin(context,constraints);
    }

    @Override
    protected void onArrange(LayoutContext context){
        // The queue's control fills the bounds; the timer starts while a timed notification is shown.
        options.getControl().arrange(getBounds(),context);
        if(options.hasTimed()){
            startCadence();
        }
    }

    @Override
    public Outcome valueAt(long elapsedMs){
        // The bar itself never produces an outcome; each tick only lets the queue process the
        // elapsed milliseconds.
        options.expireTimed(elapsedMs);
        return Outcome.NONE;
    }

    @Override
    public boolean isReady(){
        // Uses the same test that onArrange uses to start the cadence, so the provider is ready
        // only while a timed notification is queued.
        return options.hasTimed();
    }

}
