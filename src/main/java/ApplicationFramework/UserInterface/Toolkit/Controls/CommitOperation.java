/*
 * Mutation that switches the host to a new theme, or reports UNCHANGED when that theme is already
 * current. Otherwise it refreshes decorations, validates the root tree and each visible popup
 * tree, stores the theme, bumps lastTime, pulses animations and reports RELAYOUT.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class CommitOperation extends DelegatingBase
{
   final WindowContent host;
   private final Theme theme;

   CommitOperation (WindowContent host, Theme theme)
   { this.host = Objects.requireNonNull(host);
     this.theme = theme;
   }

   @Override
   public Outcome effectKind ()
   { if (host.theme == theme) return Outcome.UNCHANGED;
     host.refreshDecorations();
     theme.validateTree(host.root);
     for (PopupHandle popup : host.activeHosts)
       if (Nodes.isVisible(popup)) theme.validateTree(popup.getSpecification().root());
     // The theme is stored only after validation, so if validateTree throws, host.theme keeps the
     // old value.
     host.theme = theme;
     host.lastTime += 1;
     host.animations.pulse();
     return Outcome.RELAYOUT;
   }

   @Override
   public boolean isTransient ()
   { return true; }

}
