/*
 * Measures and paints a horizontal toolbar strip. Measuring lays items side by side: widths add
 * up, the tallest item sets the height, theme spacing goes between visible items, and toolbar
 * padding is added on both sides of each axis. Painting hands off to the skin style's toolbar
 * painter when there is one, otherwise draws the shelf border and a one-pixel border-coloured line
 * along the bottom row.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemListControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitMenuItemNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class ToolbarSkin implements ControlPainter<ItemListControl>
{  @Override
   public Size measure(ItemListControl list, LayoutContext context, Constraints constraints)
   {  Constraints inner = Constraints.unbounded();
      long width = 0;
      int height = 0;

      Integer spacing = context.getTheme().get(ThemeTokens.toolbarItemSpacing);

      int visible = 0;
      for (BaseControl item : list.getItems())
      {
         // Every item's size counts, hidden ones included; visibility only decides where spacing
         // goes.
         Size measured = item.measureWithin( context, inner );
         width += measured.getWidth();
         height = Math.max(height, measured.getHeight());

         if (!item.getVisibility().isVisible()) continue;

         // Split menu items sit flush against their neighbour.
         if (visible > 0 && !(item instanceof SplitMenuItemNode))
         {  width += spacing;
         }

         ++visible;
      }

      // Example: visible items 20, 30 and 10 wide with spacing 4, the third a split menu item, and
      // padding 2 give 60 + 4 + 4 = 68.
      long padding = context.getTheme().get( ThemeTokens.toolbarPadding ) * 2L;

      return constraints.constrain( width + padding, height + padding );
   }

   @Override
   public void paint(ItemListControl list, PaintContext2 canvas)
   {  ControlPainter painter = SkinStyle.of( canvas ).getToolbarPainter();

      if (painter != null)
      {  painter.paint( list, canvas );
         return;
      }

      Theme theme = canvas.getContext().getTheme();
      Rect local = list.getGeometry();

      ShelfPainter.paintBorder(canvas, local, theme.get(ThemeTokens.shelfAppearance));

      int height = local.getHeight();
      if (height == 0)
      {
         return;
      }

      // Computed in long and narrowed with toIntExact, so a bottom row beyond the int range throws
      // ArithmeticException instead of wrapping.
      int y = Math.toIntExact((long) local.getY() + height - 1);
      int x = local.getX();
      int width = local.getWidth();
      canvas.fillRect( new Rect(x, y, width, 1), theme.get(ThemeTokens.border));
   }
}
