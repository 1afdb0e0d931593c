/*
 * Places a leading pane and a detail pane side by side, separated by half the theme spacing.
 * Pointer hits on the detail pane are redirected to the container, while pointer moves, drags and
 * popup release are dispatched to the header button given at construction. Measuring and arranging
 * read only children 0 and 1, so the list needs at least two entries; further children are neither
 * measured nor arranged here.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;

/** Lays out a leading pane at its natural width and the second pane in the width that remains
 * after half a spacing unit. */
final class SidebarLayout extends ContainerElement{

    private final Button header;

    SidebarLayout(SemanticId id,String name,List<BaseControl> children,Button header){
        super(id,name,children);
        this.header=header;
    }

    @Override protected boolean hasCustomMeasure(){return true;}

    // The natural width is the leading pane's, half a spacing unit, and as much of the second
    // pane's width as the width constraint leaves.
    @Override protected Size measureContent(LayoutContext context,Constraints constraints){
        List<BaseControl> children=children();
        BaseControl leading=children.getFirst();
        BaseControl detail=children.get(1);
        SizeRange height=constraints.height();
        SizeRange width=constraints.width();
        // Both panes are measured with an unbounded width and the caller's height range, so each
        // reports its natural width.
        Constraints unbounded=new Constraints(SizeRange.unbounded(),height);
        Size leadingSize=leading.measureWithin(context,unbounded);
        int leadingWidth=leadingSize.width();
        int separator=halfSpacing(context);
        Size detailSize=detail.measureWithin(context,unbounded);
        int detailWidth=detailSize.width();
        // The sum is taken in long to avoid int overflow. Example with leading 100, separator 4
        // and detail 200: if the width range resolves 304 to 250, the detail share is min(max(0,
        // 250-104), 200) = 146, for a width of 250. If the range resolves below 104, the share is
        // 0 and the width stays at 104.
        long naturalWidth=(long)leadingWidth
            +separator
            +Math.min(Math.max(0,width.resolve(
                (long)leadingWidth+separator+detailWidth)
                -leadingWidth-separator),
                detailWidth);
        // The height is the taller of the two panes' measured heights.
        return constraints.resolve(
            naturalWidth,
            Math.max(leadingSize.height(),detailSize.height()));
    }

    /**
     * Identity comparison: only the detail pane itself is replaced by this container, and any
     * other hit passes through unchanged.
     */
    @Override protected BaseControl resolvePointerTarget(BaseControl hit){
        return hit==children().get(1)?this:hit;
    }

    @Override protected Outcome onPointerMoved(int localX,int localY){
        return dispatchPointerStatic(header,localX,localY);
    }

    @Override protected Outcome onPointerDragged(int localX,int localY,boolean altDown){
        // Drags reach the header as scroll dispatch, with the alt-key state passed along.
        return dispatchScrollStatic(header,localX,localY,altDown);
    }

    @Override protected Outcome onPopupRelease(){
        return dispatchPopupReleaseStatic(header);
    }

    // The leading pane at its natural width (capped at the container), the second pane in the
    // remainder after half a spacing unit.
    @Override protected void onArrange(LayoutContext context){
        Rect bounds=getBounds();
        List<BaseControl> children=children();
        BaseControl leading=children.getFirst();
        BaseControl detail=children.get(1);
        int leadingWidth=Math.min(bounds.width(),
            leading.measureWithin(context,new Constraints(
                SizeRange.unbounded(),SizeRange.exactly(bounds.height()))).width());
        leading.arrange(new Rect(bounds.x(),bounds.y(),leadingWidth,bounds.height()),context);
        int separator=halfSpacing(context);
        // Example with bounds width 300, leading 100 and spacing 8: the separator is 4, and the
        // detail pane starts at x+104 with width 196. If the leading pane fills the bounds, the
        // detail width clamps to 0 while its x lies past the right edge.
        int columnWidth=Math.max(0,bounds.width()-leadingWidth-separator);
        detail.arrange(new Rect(
            bounds.x()+leadingWidth+separator,bounds.y(),
            columnWidth,bounds.height()),context);
    }

    /**
     * Integer division rounds down, so a spacing of 9 gives 4.
     */
    private static int halfSpacing(LayoutContext context){
        return context.theme().get(ThemeTokens.spacing)/2;
    }

}
