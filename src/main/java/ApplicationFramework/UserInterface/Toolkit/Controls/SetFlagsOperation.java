/*
 * Mutation that writes host.relayoutFlag and host.visible in one step and chooses its outcome from
 * the title bar height before and after.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Sets two host flags together. */
final class SetFlagsOperation extends DelegatingBase
{
   final WindowContent host;
   private final boolean relayoutFlag, visibleFlag;

   SetFlagsOperation (WindowContent host, boolean relayout, boolean visible)
   { this.host = Objects.requireNonNull(host);
     this.relayoutFlag = relayout; this.visibleFlag = visible;
   }

   @Override
   boolean isReversible ()
   { return false; }

   @Override
   public Outcome effectKind ()
   { if (host.relayoutFlag == relayoutFlag && host.visible == visibleFlag) return Outcome.UNCHANGED;
     final int before = host.titleBarHeight();
     host.relayoutFlag = relayoutFlag; host.visible = visibleFlag;
     // A height change, say 24 to 0, needs RELAYOUT, while equal heights need only REPAINT.
     if (host.titleBarHeight() != before) return Outcome.RELAYOUT;
     return Outcome.REPAINT;
   }

   @Override
   public boolean isTransient ()
   { return true; }

}
