/*
 * Interaction entry that hands a stored Runnable to the owner's dispatcher for delivery once the
 * entry has been submitted, and uses the dispatcher's future as its ticket.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.Objects;

final class DeliveryInteraction extends Interaction
{
   final ContentHost owner;
   private final Runnable delivery;
   
   /**
    * Defaults to a non-awaitable entry, so the base class creates neither a future nor a ticket.
    */
   DeliveryInteraction (ContentHost owner,Runnable delivery)
   { this(owner,delivery,false);
   }
   
   DeliveryInteraction (ContentHost owner,Runnable delivery,boolean public_)
   { super(owner, public_);
     this.owner = Objects.requireNonNull(owner);
     this.delivery = Objects.requireNonNull(delivery,"delivery");
   }
   
   @Override
   protected UiFuture<Long> createTicket ()
   { if (!isSubmitted())
       throw new IllegalStateException("delivery interaction entry is not submitted");
     return owner.content.dispatcher.deliver(delivery);
   }
   
}
