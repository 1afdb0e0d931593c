/*
 * Mutation that replaces host.pointerState with the given metrics and rebuilds host.title when the
 * new title text differs. The outcome depends on the title bar height before and after the write.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/** Replaces the metrics and derived title together. */
final class SetTextOperation extends DelegatingBase
{
   final WindowContent host;
   private final DecorationMetrics metrics;

   SetTextOperation (WindowContent host, DecorationMetrics metrics)
   { this.host = Objects.requireNonNull(host);
     this.metrics = metrics;
   }

   @Override
   boolean isReversible ()
   { return false; }

   @Override
   public Outcome effectKind ()
   { if (host.pointerState.equals(metrics)) return Outcome.UNCHANGED;
     final int before = host.titleBarHeight();
     final String text = metrics.title();
     // The title is compared against the old metrics before pointerState is overwritten, so the
     // TextSource is rebuilt only when the text actually differs.
     if (!text.equals(host.pointerState.title())) host.title = TextSource.of(text);
     host.pointerState = metrics;
     final int after = host.titleBarHeight();
     if (after != before) return Outcome.RELAYOUT;
     // With unchanged heights, a height of zero gives UNCHANGED and any other height gives
     // REPAINT; for example, 20 to 20 repaints, while 0 to 0 does nothing.
     if (after == 0) return Outcome.UNCHANGED;
     return Outcome.REPAINT;
   }

   @Override
   public boolean isTransient ()
   { return true; }

}
