/*
 * Records controls reported as attached or detached, stopping each list once a null control marks
 * it ended. snapshot packages both lists and their end flags into an InvalidationSource and resets
 * the collector for the next round.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayList;
import java.util.List;

final class ChangeCollector implements ControlListener
{
   private final ArrayList<BaseControl> added = new ArrayList<>();
   private boolean addedEnded;
   private final ArrayList<BaseControl> removed = new ArrayList<>();
   private boolean removedEnded;

   /**
    * A null control closes the added list, and any later attachment is dropped until snapshot
    * clears the flag; onDetached applies the same rule to the removed list.
    */
   @Override
   public void onAttached (BaseControl control)
   { if (control == null) this.addedEnded = true;
     else if (!this.addedEnded) this.added.add(control);
   }

   @Override
   public void onDetached (BaseControl control)
   { if (control == null) this.removedEnded = true;
     else if (!this.removedEnded) this.removed.add(control);
   }

   final InvalidationSource snapshot ()
   { final List<BaseControl> addedSnapshot = List.copyOf(this.added);
     final List<BaseControl> removedSnapshot = List.copyOf(this.removed);
     final InvalidationSource change = new InvalidationSource(
         addedSnapshot,this.addedEnded,
         removedSnapshot,this.removedEnded);
     // Clearing happens after copying, so each recorded control is returned by one snapshot only,
     // and both end flags start false again.
     this.added.clear(); this.addedEnded = false;
     this.removed.clear(); this.removedEnded = false;
     return change;
   }
}
