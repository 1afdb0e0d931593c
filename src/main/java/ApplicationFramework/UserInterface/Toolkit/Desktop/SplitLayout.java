/*
 * Paints a rounded frame behind its children and arranges them over its bounds. The frame is drawn
 * only while the first child, a Button, is visible. Its stroke switches to the focus colour when
 * that button is focused, or when it or a nested grabber button has nonzero opacity. Pre-paint
 * reaches the grabber by casting: child 1 and its first child must be containers, and the first
 * child of that one a Button. Measuring reads child 2, so at least three children are needed.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;

/** A framed container: the first child covers the whole bounds, the second is inset from the
 * leading edge, and the third decides the measured size. */
final class SplitLayout extends ContainerElement{

    SplitLayout(SemanticId id,String name,List<BaseControl> children){
        super(id,name,children);
    }

    @Override protected boolean hasCustomMeasure(){return true;}

    @Override protected Size measureContent(LayoutContext context,Constraints constraints){
        return children().get(2).measureWithin(context,constraints);
    }

    @Override protected void onPrePaint(PaintContext2 context){
        List<BaseControl> children=children();
        Button divider=(Button)children.getFirst();
        if(!divider.effectiveVisibility().isVisible()){
            return;
        }
        Button grabber=(Button)((ContainerElement)((ContainerElement)children.get(1)).children().getFirst()).children().getFirst();
        Rect bounds=getBounds();
        Theme theme=context.getTheme().toBuilder();
        Integer corner=theme.get(ThemeTokens.cornerRadius);
        ArgbColor surface=theme.get(ThemeTokens.fieldSurface);
        ArgbColor stroke=theme.get(divider.isFocused()||divider.getOpacity()>0.0F||grabber.getOpacity()>0.0F
            ?ThemeTokens.focus:ThemeTokens.border);
        // The surface is filled before the outline is stroked, so the stroke sits on top of the
        // fill.
        context.fillRoundRect(bounds,corner,surface);
        context.strokeRoundRect(bounds,corner,stroke,1);
    }

    // Every child is arranged over the full bounds except the second, which is inset by the
    // spacing and sized to its measured width.
    @Override protected void onArrange(LayoutContext context){
        Rect bounds=getBounds();
        int spacing=context.theme().get(ThemeTokens.spacing);
        int total=bounds.width();
        // With spacing 8 and width 200, the gap is 8 and the usable width is 176; with width 10,
        // the gap is 5 and the usable width clamps to 0.
        int gap=Math.min(spacing,total/2);
        int usable=Math.max(0,total-2*gap-spacing);
        List<BaseControl> children=children();
        BaseControl secondPane=children.get(1);
        // The second pane is shifted right by the gap and measured at most the usable width at the
        // exact bounds height; its measured width becomes its rectangle's width.
        Rect secondBounds=new Rect(
            bounds.x()+gap,bounds.y(),
            secondPane.measureWithin(context,new Constraints(SizeRange.atMost(usable),SizeRange.exactly(bounds.height()))).width(),
            bounds.height());
        for(int index=0;index<children.size();index++){
            BaseControl child=children.get(index);
            Rect childBounds=index==1?secondBounds:bounds;
            // Each child, the second included, is measured again with the exact width and height
            // of its rectangle just before it is arranged.
            child.measureWithin(context,new Constraints(
                SizeRange.exactly(childBounds.width()),SizeRange.exactly(childBounds.height())));
            child.arrange(childBounds,context);
        }
    }

}
