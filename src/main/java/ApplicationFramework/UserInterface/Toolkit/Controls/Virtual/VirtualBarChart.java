/*
 * Implements an interactive bar chart control whose bars come from a revisioned TimelineCursor
 * indexed through TimelineData, with geometry delegated to a BarSizing layout that needs the text
 * measurer captured in onArrange. Pointer, keyboard and semantic actions all work on shared state:
 * a selected source key, the last pointer coordinates used for hover tooltips, and a range in
 * progress that is either pointer-anchored or keyboard-driven. The public setters queue host
 * writes or stage them in a batch, keyed by the semantic id, while user-driven selection,
 * activation and range commits are posted as actions to the registered handlers. Bars are
 * addressed both by position and by source key, and barKeyOfIndex converts a key to its position
 * while checking that the two agree.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Choice;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPointerShape;
import ApplicationFramework.UserInterface.Toolkit.Controls.EasedTransition;
import ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Controls.TransitionProgress;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Controls.UnmodifiedControlKey;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibleItem;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.VirtualAccessibilityWindow;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ClickCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ExpandCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RangeSetCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetCommandA;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetValueCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.OptionalLong;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Also serves as a ValueProvider: advanceTo, needsFrame and currentValue drive the reveal
 * transition held in pointerState, and both advanceTo and currentValue answer REPAINT so the host
 * redraws.
 */
public final class VirtualBarChart extends BaseControl implements ValueProvider
{
   /**
    * Skin family of the virtual bar chart.
    */
   public static final SkinFamily<TimelineModel> barChartType =
      new SkinFamily<>("virtualBarChart", VirtualBarChart.class, TimelineModel.class,
                       TimelineModel::new);

   public static final int maxBarCount = 256;

   /**
    * Minimum horizontal distance before a held pointer is allowed to extend a range.
    */
   public static final int minDragDistance = 4;

   // Sentinels for no bar and for no pointer position.
   private static final long noKey = -1;
   /**
    * Integer.MIN_VALUE marks the stored pointer x and y as absent, while -1 in noKey works for
    * positions because valid positions start at 0.
    */
   private static final int noIndex = Integer.MIN_VALUE;

   static final TextSource emptyText = TextSource.of("");
   /**
    * Answered by plotBounds before the first arrange, and used as every slot in accessibleBars
    * when no bars are visible, so those items are built from a zero rectangle.
    */
   private static final Rect emptyBounds = new Rect(0, 0, 0, 0);

   /**
    * Selection handler that ignores every selection.
    */
   static final SelectionHandler noSelectionHandler = new EmptyHandler();

   /**
    * The four action sets cover each pairing of activation and range handler; createSemanticNode
    * picks one, adding ACTIVATE when an activation handler is set and SET_RANGE when a range
    * handler is set.
    */
   private static final Set<SemanticRole> basicActions =
      Set.of(SemanticRole.SELECT, SemanticRole.CLEAR_SELECTION, SemanticRole.SHOW_ON_SCREEN);
   private static final Set<SemanticRole> selectableActions =
      Set.of(SemanticRole.SELECT, SemanticRole.CLEAR_SELECTION, SemanticRole.SHOW_ON_SCREEN,
             SemanticRole.ACTIVATE);

   /**
    * Reused for every bar label that fromIndex reads; fromIndex clears it in a finally block, so
    * one label never carries over into the next read.
    */
   private final TextBuilder keyBuffer = new TextBuilder(64, 64 * 1024);
   /**
    * The two buffers let compareBarLabels hold the old and the new label for one key side by side
    * without allocating per bar.
    */
   private final TextBuilder leftTextBuffer = new TextBuilder();
   private final TextBuilder rightTextBuffer = new TextBuilder();

   /**
    * Reveal transition: advanceTo steps it, currentValue and onUnmount finish it, and getBarWidth
    * and getPreferredBarWidth read its raw and its eased progress.
    */
   final TransitionProgress pointerState = new TransitionProgress();
   private final boolean allowEmptyBars;
   private final boolean suppressLabels;
   private BarSizing layout;
   /**
    * source and index are only replaced together, in the constructor and in replaceBars, so
    * index.size() always counts the bars of source.
    */
   private TimelineCursor source;
   private TimelineData index;

   private static final Set<SemanticRole> activeActions =
      Set.of(SemanticRole.SELECT, SemanticRole.CLEAR_SELECTION, SemanticRole.SHOW_ON_SCREEN,
             SemanticRole.SET_RANGE);
   private static final Set<SemanticRole> rangeActionsWithSelection =
      Set.of(SemanticRole.SELECT, SemanticRole.CLEAR_SELECTION, SemanticRole.SHOW_ON_SCREEN,
             SemanticRole.ACTIVATE, SemanticRole.SET_RANGE);

   /**
    * onUnmount replaces this with noSelectionHandler rather than null, because selectBar passes it
    * to EventDispatch without a null check.
    */
   SelectionHandler selectionHandler;
   /**
    * A null activationHandler means Enter, pointer release and SetCommandA do not activate
    * anything, and createSemanticNode leaves ACTIVATE out of the action set.
    */
   ActivationEventHandler activationHandler;
   private boolean selected;
   /**
    * Holds the selected bar's source key, not its position; barKeyOfIndex turns it into a position
    * when one is needed, and the value is meaningful only while selected is true.
    */
   private long selectedIndex;
   /**
    * Text measurer captured in onArrange; while it is null, plotBounds answers emptyBounds and
    * hasVisibleBars is false.
    */
   private TextMeasurer2 renderBounds;
   /**
    * Last pointer x and y over the chart, or noIndex; computeFocusedIndex re-runs the hit test on
    * them, so hover stays correct after a source or layout change.
    */
   private int pressedKey = noIndex;
   private int pressedY = noIndex;
   /**
    * Position whose label was last sent as a tooltip, or noKey; updateFocus skips announcing when
    * the new hit equals it.
    */
   private long focusedIndex = noKey;
   /**
    * pointerDown is set by onPointerMoved and cleared by onPointerDragged and onPopupRelease;
    * pointerDragging is true only when that press landed on a bar.
    */
   private boolean pointerDown;
   private boolean pointerDragging;
   /**
    * Source key and x of the bar under the press; keeping the key lets a later release or range
    * check whether that bar still exists after a source swap.
    */
   private long pointerStartIndex;
   private int pointerStartX;
   BarConsumer rangeHandler;
   /**
    * rangeAnchored tells a pointer-driven range (true) from a keyboard one (false); rangeStart and
    * rangeEnd hold source keys, which getRangeStartKey and getRangeEndKey order as positions.
    */
   private boolean rangeSelecting;
   private boolean rangeAnchored;
   private long rangeStart;
   private long rangeEnd;
   /**
    * emptyValueText is the text supplied by the builder; accessibleText is its flattened string,
    * cached so that createSemanticNode and hasAccessibleText need not rebuild it.
    */
   TextSource emptyValueText;
   String accessibleText;

   VirtualBarChart(BarChartBuilder builder)
   {
      // The source is validated before TimelineData is built from it, and accessibleText is
      // derived from the final emptyValueText so the two agree from the start; the builder's
      // stretch, bordered and font fields feed allowEmptyBars, suppressLabels and emptyValueText.
      super(builder.semanticId, builder.semanticName, builder.alignment, builder.content);
      registerSkinFamily(barChartType);
      source = validateSource(builder.source);
      index = TimelineData.of(source);
      layout = builder.layout;
      allowEmptyBars = builder.stretch;
      suppressLabels = builder.bordered;
      selectionHandler = builder.listener;
      activationHandler = builder.intentHandler;
      rangeHandler = builder.action;
      emptyValueText = builder.font;
      accessibleText = textOf(emptyValueText);
   }

   public static BarChartBuilder builder(SemanticId semanticId, String semanticName, TimelineCursor source)
   {
      return new BarChartBuilder(semanticId, semanticName, source);
   }

   @Override
   protected SkinFamily<?> getSkinFamily()
   {
      return barChartType;
   }

   /** Whether the host animates now, so the reveal runs instead of settling at once. */
   boolean isRunning()
   {
      return isHostBusy();
   }

   private SemanticId getSemanticsKind()
   {
      return getSemanticId();
   }

   private void scheduleAction(String detail, long key, Runnable dispatch)
   {
      postAction(detail, key, dispatch);
   }

   private UiFuture<Long> scheduleWrite(String key, Supplier<Outcome> task)
   {
      // Adapts a lambda mutation to the inherited scheduleWrite that takes a ControlAction; the
      // string key names the property the write touches.
      return scheduleWrite(key, asAction(task));
   }

   private void writeInBatch(UiBatch batch, String key, Supplier<Outcome> task)
   {
      writeInBatch(batch, key, asAction(task));
   }

   /**
    * Wraps an Outcome supplier in a ControlAction, so each write runs the supplied mutation when
    * the host computes the action's result.
    */
   private static ControlAction asAction(Supplier<Outcome> task)
   {
      return new ControlAction()
      {
         @Override
         protected Outcome computeResult()
         {
            return task.get();
         }
      };
   }

   /**
    * Answer the layout that places the plot and the bars.
    *
    * @return the current layout
    */
   public BarSizing getLayout()
   {
      assertHostAccess();
      return layout;
   }

   /**
    * Report whether bars without a positive value still count as visible and can be hit.
    *
    * @return whether empty bars take part in the chart
    */
   public boolean allowEmptyBars()
   {
      return allowEmptyBars;
   }

   /**
    * Report whether hover tooltips for bars are suppressed.
    *
    * @return whether labels are suppressed
    */
   public boolean suppressesLabels()
   {
      return suppressLabels;
   }

   /**
    * Answer the current bar source.
    */
   public TimelineCursor getSource()
   {
      assertHostAccess();
      return source;
   }

   TimelineData getBarData()
   {
      assertHostAccess();
      return index;
   }

   long getBarCount()
   {
      assertHostAccess();
      return index.size();
   }

   public boolean hasPositiveValue()
   {
      assertHostAccess();
      return index.hasPositiveValue();
   }

   Rect plotBounds(Theme tokens)
   {
      // Requires tokens even before anything is measured. Before the first arrange it answers
      // emptyBounds; after that it asks the layout and treats a null plot as a broken layout.
      Theme resolvedTokens = Objects.requireNonNull(tokens, "tokens");
      Rect bounds = getBounds();
      if (renderBounds == null)
         return emptyBounds;

      Rect plot = layout.layout(bounds, resolvedTokens, renderBounds);
      if (plot == null)
         throw new IllegalStateException("the bar chart's layout answered no plot");
      return plot;
   }

   boolean hasVisibleBars(Theme tokens)
   {
      assertHostAccess();
      Rect plot = plotBounds(tokens);
      // Bars count as visible only when the chart has been arranged, has a bar to show (any bar
      // with allowEmptyBars, else one with a positive value) and the layout reports that the plot
      // fits. barIndexAt, barKeyAt and accessibleBars rely on this before doing any hit testing or
      // slot geometry.
      boolean visible = allowEmptyBars ? index.size() > 0 : index.hasPositiveValue();
      return renderBounds != null && visible && layout.fits(plot);
   }

   Rect barBounds(Theme tokens, long index)
   {
      assertHostAccess();
      // Takes a position, checked against the current count, and answers the drawn bar rectangle;
      // slotBounds answers the slot rectangle, which is what hit testing and accessibility use.
      requireBarIndex(index);
      Rect plot = plotBounds(tokens);
      return Objects.requireNonNull(layout.layoutWithin(plot, tokens, this.index, index),
         "the bar chart's layout answered no bar");
   }

   Rect slotBounds(Theme tokens, long index)
   {
      assertHostAccess();
      requireBarIndex(index);
      return slotFor(plotBounds(tokens), tokens, index);
   }

   /**
    * Report whether one bar is currently rendered with the selected state.
    */
   public boolean isSelected()
   {
      assertHostAccess();
      return selected;
   }

   /**
    * Answer the selected bar's immutable source key.
    */
   public long getSelectedIndex()
   {
      assertHostAccess();
      if (!selected)
         throw new IllegalStateException("the chart has no selected bar");
      return selectedIndex;
   }

   /**
    * Answer the selected bar's position, or -1 without a selection.
    */
   public long getSelectedKey()
   {
      assertHostAccess();
      if (!selected)
         return noKey;
      return barKeyOfIndex(selectedIndex);
   }

   /**
    * Answer the position of the bar under the pointer, or -1 without one.
    */
   long getFocusedKey()
   {
      assertHostAccess();
      return computeFocusedIndex();
   }

   /**
    * Report whether an activation handler is set.
    */
   public boolean hasActivationHandler()
   {
      assertHostAccess();
      return activationHandler != null;
   }

   /**
    * Report whether a range handler is set.
    */
   public boolean hasRangeHandler()
   {
      assertHostAccess();
      return rangeHandler != null;
   }

   /**
    * Report whether a held or keyboard range selection is in progress.
    */
   boolean isRangeSelecting()
   {
      assertHostAccess();
      return rangeSelecting;
   }

   /**
    * Answer the lower position of the range in progress, or -1 without one.
    */
   long getRangeStartKey()
   {
      assertHostAccess();
      if (!rangeSelecting)
         return noKey;
      // Converts both range keys to positions before ordering them, so a range dragged leftward
      // still reports its lower position first; range ends at positions 7 and 3 give start 3 and
      // end 7.
      return Math.min(barKeyOfIndex(rangeStart), barKeyOfIndex(rangeEnd));
   }

   /**
    * Answer the upper position of the range in progress, or -1 without one.
    */
   long getRangeEndKey()
   {
      assertHostAccess();
      if (!rangeSelecting)
         return noKey;
      return Math.max(barKeyOfIndex(rangeStart), barKeyOfIndex(rangeEnd));
   }

   /**
    * Answer the position of the bar a range or a press is anchored on: the range anchor while a
    * range is selected, else the bar pressed while the pointer is down, else -1.
    */
   long getAnchorIndex()
   {
      assertHostAccess();
      if (rangeSelecting)
         return barKeyOfIndex(rangeStart);
      // The pressed bar counts only while its key still exists in the current source, since
      // barKeyOfIndex would otherwise throw.
      if (pointerDown && source.indexOfKey(pointerStartIndex) >= 0)
         return barKeyOfIndex(pointerStartIndex);
      return noKey;
   }

   /**
    * Answer the text that stands for the chart when no bars are visible.
    */
   public TextSource getEmptyValueText()
   {
      assertHostAccess();
      return emptyValueText;
   }

   /**
    * Report whether the empty-chart text is not empty.
    */
   public boolean hasAccessibleText()
   {
      assertHostAccess();
      return !accessibleText.isEmpty();
   }

   /**
    * Answer the eased animation progress.
    */
   float getPreferredBarWidth()
   {
      assertHostAccess();
      // Progress of pointerState is mapped through the theme's easing: STANDARD uses the toolkit's
      // smoothstep, and any other curve uses its own apply.
      float width = pointerState.getProgress();
      EasingCurve color = getThemeMetrics().easing();
      if (color.equals(EasingCurve.STANDARD))
         return EasedTransition.smoothstep(width);
      return color.apply(width);
   }

   float getBarWidth()
   {
      assertHostAccess();
      return pointerState.getProgress();
   }

   @Override
   public boolean acceptsInput()
   {
      return true;
   }

   @Override
   protected boolean suppressesLabelChange()
   {
      return true;
   }

   Size measureCore(LayoutContext context, Constraints constraints)
   {
      Objects.requireNonNull(context, "context");
      Objects.requireNonNull(constraints, "constraints");
      Integer preferredWidth = context.tokens().get(ThemeTokens.CHART_WIDTH);
      // Height is a third of the theme's chart width, using integer division: a width of 300 gives
      // 300 by 100 before the constraints clamp it.
      int gap = preferredWidth / 3;
      return constraints.constrain(preferredWidth, gap);
   }

   /**
    * Queue replacement of the bar source.
    */
   public UiFuture<Long> replaceSource(TimelineCursor replacement)
   {
      TimelineCursor newSource = Objects.requireNonNull(replacement, "replacement");
      // Null is rejected at the call, while the swap itself and its revision checks run later
      // inside replaceBars when the write executes.
      return scheduleWrite(getSemanticsKind() + ".source", () -> replaceBars(newSource));
   }

   /**
    * Stage replacement of the bar source in the given batch.
    */
   public void replaceSourceIn(UiBatch batch, TimelineCursor replacement)
   {
      UiBatch resolvedBatch = Objects.requireNonNull(batch, "batch");
      TimelineCursor newSource = Objects.requireNonNull(replacement, "replacement");
      writeInBatch(resolvedBatch, getSemanticsKind() + ".source",
                   () -> replaceBars(newSource));
   }

   /**
    * Queue replacement of the bar layout.
    */
   public UiFuture<Long> replaceLayoutSource(BarSizing replacement)
   {
      BarSizing newLayout = Objects.requireNonNull(replacement, "replacement");
      return scheduleWrite(getSemanticsKind() + ".layout",
                           () -> replaceLayoutRevision(newLayout));
   }

   /**
    * Stage replacement of the bar layout in the given batch.
    */
   public void replaceLayoutSourceIn(UiBatch batch, BarSizing replacement)
   {
      UiBatch resolvedBatch = Objects.requireNonNull(batch, "batch");
      BarSizing newLayout = Objects.requireNonNull(replacement, "replacement");
      writeInBatch(resolvedBatch, getSemanticsKind() + ".layout",
                   () -> replaceLayoutRevision(newLayout));
   }

   /**
    * Queue a request to reveal the selection.
    */
   public UiFuture<Long> revealSelection()
   {
      return scheduleWrite(getSemanticsKind() + ".reveal", new ToggleTask(this));
   }

   /**
    * Stage a request to reveal the selection in the given batch.
    */
   public void revealSelectionIn(UiBatch batch)
   {
      writeInBatch(Objects.requireNonNull(batch, "batch"),
         getSemanticsKind() + ".reveal", new ToggleTask(this));
   }

   /**
    * Queue a replacement selection handler.
    */
   public UiFuture<Long> setSelectionHandler(SelectionHandler handler)
   {
      SelectionHandler resolvedHandler = Objects.requireNonNull(handler, "handler");
      return scheduleWrite(getSemanticsKind() + ".selectionHandler",
                           new SourceUpdate(this, resolvedHandler));
   }

   /**
    * Stage replacement of the selection handler in the given batch.
    */
   public void setSelectionHandlerIn(UiBatch batch, SelectionHandler handler)
   {
      UiBatch resolvedBatch = Objects.requireNonNull(batch, "batch");
      SelectionHandler resolvedHandler = Objects.requireNonNull(handler, "handler");
      writeInBatch(resolvedBatch, getSemanticsKind() + ".selectionHandler",
         new SourceUpdate(this, resolvedHandler));
   }

   /**
    * Queue replacement of the bar activation handler.
    */
   public UiFuture<Long> setActivationHandler(ActivationEventHandler handler)
   {
      ActivationEventHandler resolvedHandler = Objects.requireNonNull(handler, "handler");
      return scheduleWrite(getSemanticsKind() + ".activationHandler",
                           new ExpandToggle(this, resolvedHandler));
   }

   /**
    * Stage replacement of the activation handler in the given batch.
    */
   public void setActivationHandlerIn(UiBatch batch, ActivationEventHandler handler)
   {
      UiBatch resolvedBatch = Objects.requireNonNull(batch, "batch");
      ActivationEventHandler resolvedHandler = Objects.requireNonNull(handler, "handler");
      writeInBatch(resolvedBatch, getSemanticsKind() + ".activationHandler",
                   new ExpandToggle(this, resolvedHandler));
   }

   /**
    * Queue replacement of the range handler.
    */
   public UiFuture<Long> setRangeHandler(BarConsumer handler)
   {
      BarConsumer resolvedHandler = Objects.requireNonNull(handler, "handler");
      return scheduleWrite(getSemanticsKind() + ".rangeHandler",
                           new CategoryUpdate(this, resolvedHandler));
   }

   /**
    * Stage replacement of the range handler in the given batch.
    */
   public void setRangeHandlerIn(UiBatch batch, BarConsumer handler)
   {
      UiBatch resolvedBatch = Objects.requireNonNull(batch, "batch");
      BarConsumer resolvedHandler = Objects.requireNonNull(handler, "handler");
      writeInBatch(resolvedBatch, getSemanticsKind() + ".rangeHandler",
                   new CategoryUpdate(this, resolvedHandler));
   }

   /**
    * Queue replacement of the empty-chart text.
    */
   public UiFuture<Long> setEmptyText(TextSource value)
   {
      TextSource newValue = Objects.requireNonNull(value, "value");
      return scheduleWrite(getSemanticsKind() + ".emptyText", new EmptyTextUpdate(this, newValue));
   }

   /**
    * Stage replacement of the empty-chart text in the given batch.
    */
   public void setEmptyTextIn(UiBatch batch, TextSource value)
   {
      UiBatch resolvedBatch = Objects.requireNonNull(batch, "batch");
      TextSource newValue = Objects.requireNonNull(value, "value");
      writeInBatch(resolvedBatch, getSemanticsKind() + ".emptyText", new EmptyTextUpdate(this, newValue));
   }

   /**
    * Queue selection by immutable source key.
    */
   public UiFuture<Long> selectKey(long key)
   {
      // Selection through this write is silent: selectBarSilently updates state without notifying
      // selectionHandler, unlike pointer, keyboard and semantic selection. An unknown key fails
      // inside the write, not at this call.
      return scheduleWrite(getSemanticsKind() + ".selection", () -> selectBarSilently(key));
   }

   /**
    * Stage selection by immutable source key in the given batch.
    */
   public void selectKeyIn(UiBatch batch, long key)
   {
      writeInBatch(Objects.requireNonNull(batch, "batch"),
         getSemanticsKind() + ".selection", () -> selectBarSilently(key));
   }

   /**
    * Queue clearing of the selected bar.
    */
   public UiFuture<Long> selectionOnly()
   {
      // Shares the .selection write key with selectKey, so selecting and clearing are written
      // under one name.
      return scheduleWrite(getSemanticsKind() + ".selection", this::clearSelection);
   }

   /**
    * Stage clearing of the selected bar in the given batch.
    */
   public void clearSelectionIn(UiBatch batch)
   {
      writeInBatch(Objects.requireNonNull(batch, "batch"),
         getSemanticsKind() + ".selection", this::clearSelection);
   }

   /**
    * Describe every bar for accessibility, clipped to the given visible bounds.
    */
   public VirtualAccessibilityWindow accessibleBars(Rect visibleBounds)
   {
      // Lists every bar, not only the visible ones. Each item carries its position, key and label,
      // plus its slot clipped to both the control's bounds and the caller's visible bounds; shown
      // is false once that clip is empty.
      assertHostAccess();
      Rect visible = Objects.requireNonNull(visibleBounds, "visibleBounds");
      Rect clip = getBounds().intersect(visible);
      long count = index.size();
      List<AccessibleItem> list = new ArrayList<>();
      Theme tokens = getHostLayoutContext().theme();
      boolean useBars = hasVisibleBars(tokens);
      Rect plot = plotBounds(tokens);

      for (long i = 0; i < count; i++)
      {
         long key = source.keyAt(i);
         String label = labelFor(i);
         Rect bounds = (useBars ? slotFor(plot, tokens, i) : emptyBounds).intersect(clip);
         boolean shown = !bounds.isEmpty();
         // selectedIndex holds a key, so it is compared with the bar's key rather than with its
         // position.
         boolean isSelected = selected && key == selectedIndex;
         list.add(new AccessibleItem(i, key, label, bounds, isSelected, shown));
      }
      return new VirtualAccessibilityWindow(getSemanticsKind(), count, list);
   }

   @Override
   protected void onArrange(LayoutContext context)
   {
      // Later geometry queries need the measurer captured here; until the first arrange,
      // plotBounds answers emptyBounds.
      renderBounds = context.getTextMeasurer();
   }

   @Override
   public Outcome advanceTo(long key)
   {
      // Steps the reveal transition against the host's animation time and always asks for a
      // repaint.
      long revision = getAnimationTime();
      pointerState.advance(key, revision);
      return Outcome.REPAINT;
   }

   @Override
   public boolean needsFrame()
   {
      return pointerState.isRunning();
   }

   @Override
   public Outcome currentValue()
   {
      // Jumps the transition to its end and asks for a repaint.
      pointerState.finish();
      return Outcome.REPAINT;
   }

   @Override
   protected void onUnmount()
   {
      selectionHandler = noSelectionHandler;
      // The activation and range handlers become null, which also drops ACTIVATE and SET_RANGE
      // from later semantics. The press, hover and range state that follows is reset directly,
      // without announcing a tooltip, so a remount starts idle.
      activationHandler = null;
      rangeHandler = null;
      pressedKey = noIndex;
      pressedY = noIndex;
      focusedIndex = noKey;
      pointerDown = false;
      pointerDragging = false;
      clearRange();
      pointerState.finish();
      stopAnimation();
   }

   @Override
   protected void onFocusChanged(boolean focused)
   {
      // Losing focus ends only a keyboard range; a pointer-anchored range is left to the pointer
      // events that started it.
      if (!focused)
         endRangeSelection();
   }

   @Override
   protected ActionResult onKeyEventBase(InputEvent input)
   {
      return dispatchKeyTo(Objects.requireNonNull(input, "input"));
   }

   @Override
   protected ActionResult onKeyLeft(InputEvent input)
   {
      // Shift with a range handler grows a keyboard range by one bar; otherwise the selection
      // moves one bar and any keyboard range ends.
      if (isKeyboardCommand(input))
         return selectRangeFrom(-1);
      return selectNext(-1);
   }

   @Override
   protected ActionResult onKeyRight(InputEvent input)
   {
      if (isKeyboardCommand(input))
         return selectRangeFrom(1);
      return selectNext(1);
   }

   @Override
   protected ActionResult onKeyHome(InputEvent input)
   {
      // Consumes the key on an empty chart before any keyAt lookup is made.
      if (index.size() == 0)
         return ActionResult.consumed();
      if (isKeyboardCommand(input))
         return keyboardSelect(0);
      Outcome outcome = endRangeSelection();
      return withAction(previousFocus(0), outcome);
   }

   @Override
   protected ActionResult onKeyEnd(InputEvent input)
   {
      // Shift+End with a range handler extends a keyboard range to the last position; plain End
      // selects that bar and ends any keyboard range.
      long count = index.size();
      if (count == 0)
         return ActionResult.consumed();
      if (isKeyboardCommand(input))
         return keyboardSelect(count - 1);
      Outcome outcome = endRangeSelection();
      return withAction(previousFocus(count - 1), outcome);
   }

   @Override
   protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent input)
   {
      Objects.requireNonNull(key, "key");
      InputEvent resolvedInput = Objects.requireNonNull(input, "input");
      // Any modifier leaves Enter unhandled. An open keyboard range is committed first; otherwise
      // Enter activates the selected bar when an activation handler exists.
      if (resolvedInput.isShiftDown() || resolvedInput.isControlDown() || resolvedInput.isAltDown())
         return ActionResult.unhandled();
      if (rangeSelecting && !rangeAnchored)
         return ActionResult.of(selectCurrentRange("keyboard"));
      if (activationHandler != null && selected)
         return ActionResult.of(activateBar(selectedIndex, "keyboard"));
      return ActionResult.unhandled();
   }

   @Override
   protected ActionResult onKeyEscape(InputEvent input)
   {
      if (!rangeSelecting)
         return ActionResult.unhandled();
      // Escape cancels either kind of range. For a pointer range it also clears pointerDragging,
      // so the later release activates nothing and holding the pointer no longer restarts a range.
      if (rangeAnchored)
         pointerDragging = false;
      clearRange();
      return ActionResult.of(Outcome.REPAINT);
   }

   private ActionResult selectRangeFrom(long delta)
   {
      if (index.size() == 0)
         return ActionResult.consumed();
      // clampIndex turns the step into a target position: with five bars and the selection at
      // position 4, a step of 1 stays at 4.
      return keyboardSelect(clampIndex(delta));
   }

   @Override
   protected Outcome onPointerMoved(int x, int y)
   {
      // Treats this event as a press: any keyboard range ends and hover moves to the point. Only a
      // press on a bar arms dragging, records that bar's key and x as the drag origin, and selects
      // it.
      pointerDown = true;
      Outcome cleared = endRangeSelection();
      Outcome updated = updateFocus(x, y, true);
      long hit = barIndexAt(x, y);
      pointerDragging = hit != noKey;
      if (!pointerDragging)
         return updated.and(cleared);

      pointerStartX = x;
      long key = source.keyAt(hit);
      pointerStartIndex = key;
      return updated.and(selectBar(key, "pointer")).and(cleared);
   }

   @Override
   protected Outcome onPointerDragged(int x, int y, boolean inside)
   {
      // Does nothing unless a press is recorded; otherwise the press is cleared whichever branch
      // follows.
      if (!pointerDown)
         return Outcome.NONE;

      pointerDown = false;
      boolean wasDragging = pointerDragging;
      pointerDragging = false;
      // Commits a pointer range: the end moves to the bar hit at the release point clamped into
      // the plot, and the range handler receives the ordered range.
      if (rangeSelecting && rangeAnchored)
      {
         long hit = barKeyAt(x, y);
         if (hit != noKey)
            rangeEnd = source.keyAt(hit);
         return selectCurrentRange("pointer")
            .and(updateFocus(x, y, inside));
      }
      // Activation needs the release inside the control, a press that began on a bar, an
      // activation handler, and a release over the same bar key; pressing bar 2 and releasing over
      // bar 3 activates nothing.
      if (!inside || !wasDragging || activationHandler == null)
         return Outcome.NONE;

      long hit = barIndexAt(x, y);
      if (hit == noKey)
         return Outcome.NONE;
      long key = source.keyAt(hit);
      if (key != pointerStartIndex)
         return Outcome.NONE;
      return activateBar(key, "pointer");
   }

   @Override
   protected Outcome onPopupRelease()
   {
      pointerDown = false;
      pointerDragging = false;
      // Only a pointer-anchored range is cancelled here; a keyboard range survives.
      if (rangeSelecting && rangeAnchored)
      {
         clearRange();
         return Outcome.REPAINT;
      }
      return Outcome.NONE;
   }

   @Override
   protected Outcome onHoverAt(int x, int y)
   {
      return updateFocus(x, y, true);
   }

   @Override
   protected Outcome onPointerHeldAt(int x, int y, boolean inside)
   {
      // While a press that began on a bar is held and a range handler exists, movement may grow a
      // range; otherwise it only updates hover.
      if (pointerDown && pointerDragging && rangeHandler != null)
         return extendRangeSelection(x, y, inside);
      return updateFocus(x, y, inside);
   }

   @Override
   protected Outcome onHoverEnd()
   {
      return clearPointerFocus();
   }

   @Override
   public ControlPointerShape getSemanticRole()
   {
      // The actionable pointer shape appears only when there is an activation handler and a bar
      // under the pointer.
      if (activationHandler == null)
         return ControlPointerShape.ORDINARY;
      return computeFocusedIndex() == noKey
         ? ControlPointerShape.ORDINARY
         : ControlPointerShape.ACTIONABLE;
   }

   @Override
   protected SemanticsNode createSemanticNode()
   {
      SemanticsBuilder builder = SemanticPropertyMap.builder();
      // The node carries the source revision, bar count, selection key and focus state; VALUE_TEXT
      // is added only when no bars are visible and the empty-chart text is non-empty.
      long revision = source.revision();
      long count = index.size();
      builder.put(SemanticProperties.REVISION, revision);
      builder.put(SemanticProperties.ITEM_COUNT, count);
      builder.put(SemanticProperties.HAS_SELECTION, selected);
      if (selected)
         builder.put(SemanticProperties.SELECTED_KEY, selectedIndex);
      boolean focused = isFocused();
      builder.put(SemanticProperties.FOCUSED, focused);

      if (!hasVisibleBars(getHostLayoutContext().theme()) && !accessibleText.isEmpty())
         builder.put(SemanticProperties.VALUE_TEXT, accessibleText);

      SemanticPropertyMap properties = builder.build();
      SemanticId id = getSemanticsKind();
      String label = getLabel();
      boolean chain = isChainShown();
      Set<SemanticRole> set = activationHandler == null
         ? basicActions : selectableActions;
      // A range handler swaps in the set that adds SET_RANGE, keeping ACTIVATE only when an
      // activation handler is also set.
      if (rangeHandler != null)
         set = activationHandler == null ? activeActions : rangeActionsWithSelection;
      return new SemanticsNode(id, Role.CHART, label, chain, properties, set);
   }

   @Override
   protected Outcome onSemanticAction(Identified action)
   {
      // Range commands are honoured only with a range handler. Their keys become positions ordered
      // low to high, and selectRangeKeys converts them back to keys. Without a handler, the
      // command falls through to the exception at the end.
      if (action instanceof RangeSetCommand range && rangeHandler != null)
      {
         long startKey = range.startKey();
         long endKey = range.endKey();
         long startIndex = barKeyOfIndex(startKey);
         long endIndex = barKeyOfIndex(endKey);
         return selectRangeKeys(Math.min(startIndex, endIndex),
            Math.max(startIndex, endIndex), "semantic");
      }
      // Semantic selection notifies selectionHandler, and an unknown key throws
      // InvalidSemanticArgumentException from barKeyOfIndex.
      if (action instanceof SetValueCommand setValue)
         return selectBar(setValue.key(), "semantic");
      // A ClickCommand clears the selection without notifying the selection handler.
      if (action instanceof ClickCommand)
         return clearSelection();
      if (action instanceof ExpandCommand expand)
      {
         // Only checks that the key belongs to a bar.
         barKeyOfIndex(expand.key());
         return Outcome.NONE;
      }
      // The key is validated before activation, so an unknown key throws instead of queueing an
      // event.
      if (action instanceof SetCommandA set && activationHandler != null)
      {
         long key = set.key();
         barKeyOfIndex(key);
         return activateBar(key, "semantic");
      }
      // Any other command is rejected, including a range or activation command whose handler is
      // not set.
      SemanticRole role = action.kind();
      throw new UnsupportedOperationException(
         "bar chart does not implement semantic action " + role);
   }

   private ActionResult nextFocus(long target)
   {
      // target is a step here; an empty chart consumes the key, and otherwise clampIndex turns the
      // step into a position.
      if (index.size() == 0)
         return ActionResult.consumed();
      return previousFocus(clampIndex(target));
   }

   private ActionResult previousFocus(long target)
   {
      // target is a position; its key is selected with keyboard as the reason, which notifies the
      // selection handler.
      return ActionResult.of(selectBar(source.keyAt(target), "keyboard"));
   }

   private Rect slotFor(Rect plot, Theme tokens, long index)
   {
      Rect slot = getBounds();
      // The slot is laid out within the control's full bounds as well as the plot, and a null
      // answer counts as a broken layout.
      return Objects.requireNonNull(
         layout.layoutInside(slot, plot, tokens, this.index, index),
         "the bar chart's layout answered no slot");
   }

   private String labelFor(long index)
   {
      String text = fromIndex(index);
      // Falls back to a generated name when the source gives a blank or failing label; for
      // example, control label Sales and position 2 give Sales bar 3, since positions count from
      // 0.
      if (!text.isBlank())
         return text;
      return getLabel() + " bar " + (index + 1);
   }

   private String fromIndex(long index)
   {
      // A label write that throws is treated as having no label, and the finally block clears
      // keyBuffer so the next read starts empty.
      try
      {
         source.writeLabelAt(index, keyBuffer);
         char[] chars = keyBuffer.toCharArray();
         return new String(chars);
      }
      catch (RuntimeException e)
      {
         return "";
      }
      finally
      {
         keyBuffer.clear();
      }
   }

   /**
    * Answer the position of the bar under the pointer, or -1 when there is none
    * or a pointer range selection is in progress.
    */
   private long computeFocusedIndex()
   {
      // Hover is suppressed during a pointer range, so neither the tooltip nor the actionable
      // pointer follows the drag.
      if (pressedKey == noIndex || (rangeSelecting && rangeAnchored))
         return noKey;
      return barIndexAt(pressedKey, pressedY);
   }

   private long barIndexAt(int x, int y)
   {
      Theme tokens = getHostLayoutContext().theme();
      if (!hasVisibleBars(tokens))
         return noKey;
      Rect plot = plotBounds(tokens);
      long count = index.size();
      for (long i = 0; i < count; i++)
      {
         // Bars with a value of 0 or less cannot be hit unless allowEmptyBars is set; the first
         // slot that contains the point wins, so overlapping slots resolve to the lower position.
         if (index.valueAt(i) <= 0 && !allowEmptyBars)
            continue;
         Rect slot = slotFor(plot, tokens, i);
         if (slot.contains(x, y))
            return i;
      }
      return noKey;
   }

   private Outcome updateFocus(int x, int y, boolean inside)
   {
      if (!inside)
         return clearPointerFocus();

      // Both hits are computed before the stored coordinates change, because computeFocusedIndex
      // reads pressedKey and pressedY; reversing the order would compare the new hit with itself
      // and never repaint.
      long hit = barIndexAt(x, y);
      long previous = computeFocusedIndex();
      pressedKey = x;
      pressedY = y;
      updateFocus(hit);
      if (hit == previous)
         return Outcome.NONE;
      return Outcome.REPAINT;
   }

   private Outcome clearPointerFocus()
   {
      if (pressedKey == noIndex)
         return Outcome.NONE;
      // A detached control resets its hover state directly, skipping the hit test and the tooltip
      // update.
      if (!isAttached())
      {
         pressedKey = noIndex;
         pressedY = noIndex;
         focusedIndex = noKey;
         return Outcome.NONE;
      }

      long hit = computeFocusedIndex();
      pressedKey = noIndex;
      pressedY = noIndex;
      updateFocus(noKey);
      // Returns REPAINT only when a bar was hovered, so leaving empty space costs no redraw.
      if (hit == noKey)
         return Outcome.NONE;
      return Outcome.REPAINT;
   }

   private void updateFocus(long key)
   {
      // Skips re-announcing when the position is unchanged.
      if (key == focusedIndex)
         return;
      announceFocus(key);
   }

   private void announceFocus(long key)
   {
      // With labels suppressed, focusedIndex is never updated here, so it stays noKey and no
      // tooltip is ever set.
      if (suppressLabels)
         return;

      focusedIndex = key;
      String text = "";
      if (key != noKey)
         text = fromIndex(key);
      // A blank or failing label, and noKey itself, clear the tooltip rather than showing empty
      // text.
      if (text.isBlank())
      {
         clearTooltipAsync();
         return;
      }
      setTooltipAsync(Choice.of(text));
   }

   /**
    * Queue the activation handler for the bar with the given key.
    *
    * @return                         the outcome of queueing the activation
    */
   private Outcome activateBar(long key, String reason)
   {
      // Reads the handler once, so the dispatch uses the handler present at this moment; the event
      // carries the key, and the action detail names the reason, such as activate:keyboard.
      ActivationEventHandler handler = activationHandler;
      if (handler == null)
         return Outcome.NONE;
      ApplicationFramework.UserInterface.Toolkit.Controls.ActivationEvent event =
         new ApplicationFramework.UserInterface.Toolkit.Controls.ActivationEvent(key);
      IntentDispatch dispatch = new IntentDispatch(handler, event);
      scheduleAction("activate:" + reason, key, dispatch);
      return Outcome.NONE;
   }

   private Outcome extendRangeSelection(int x, int y, boolean inside)
   {
      if (!rangeSelecting)
      {
         // A range starts only after the pointer moves at least minDragDistance units horizontally
         // from the press and the pressed bar still exists: with the press at x 100, x 102 only
         // updates hover, while x 104 anchors a range at the pressed key.
         int distance = Math.abs(x - pointerStartX);
         boolean sign = source.indexOfKey(pointerStartIndex) >= 0;
         if (distance < minDragDistance || !sign)
            return updateFocus(x, y, inside);
         rangeSelecting = true;
         rangeAnchored = true;
         rangeStart = pointerStartIndex;
         rangeEnd = pointerStartIndex;
      }
      // Once a range is active, the coordinates are still stored but the tooltip is cleared. The
      // end moves only when the clamped point hits a bar, so gaps between bars keep the last end.
      pressedKey = x;
      pressedY = y;
      updateFocus(noKey);
      long hit = barKeyAt(x, y);
      if (hit != noKey)
         rangeEnd = source.keyAt(hit);
      return Outcome.REPAINT;
   }

   private long barKeyAt(int x, int y)
   {
      Theme tokens = getHostLayoutContext().theme();
      if (!hasVisibleBars(tokens))
         return noKey;
      Rect plot = plotBounds(tokens);
      // Clamps the point into the plot, so dragging past an edge can still hit the edge bar; a
      // plot at x 10 with width 100 clamps x 150 to 109.
      int left = plot.x();
      int top = plot.y();
      int right = left + plot.width() - 1;
      int bottom = top + plot.height() - 1;
      return barIndexAt(Math.max(left, Math.min(right, x)),
                        Math.max(top, Math.min(bottom, y)));
   }

   private Outcome selectCurrentRange(String reason)
   {
      return selectRangeKeys(getRangeStartKey(), getRangeEndKey(), reason);
   }

   private Outcome selectRangeKeys(long startKey, long endKey, String reason)
   {
      // startKey and endKey are positions here. They are turned into source keys and stamped with
      // the current revision before the range is cleared, and the range handler receives them
      // through a queued action.
      long start = source.keyAt(startKey);
      long end = source.keyAt(endKey);
      long revision = source.revision();
      clearRange();
      RangeEvent range = new RangeEvent(start, end, revision);
      ActionDispatch dispatch =
         new ActionDispatch(rangeHandler, range);
      scheduleAction("range:" + reason, start, dispatch);
      return Outcome.REPAINT;
   }

   private void clearRange()
   {
      rangeSelecting = false;
      rangeAnchored = false;
   }

   private Outcome endRangeSelection()
   {
      // Ends only a keyboard range and leaves a pointer-anchored one alone; it returns REPAINT
      // only when something was cleared.
      if (!rangeSelecting || rangeAnchored)
         return Outcome.NONE;
      clearRange();
      return Outcome.REPAINT;
   }

   private boolean isKeyboardCommand(InputEvent input)
   {
      // Shift counts as a range command only when a range handler exists; otherwise shifted arrows
      // move the selection as usual.
      return input.isShiftDown() && rangeHandler != null;
   }

   private ActionResult keyboardSelect(long target)
   {
      // Ignored while a press is recorded, so keyboard ranging never mixes with a pointer range.
      if (pointerDown)
         return ActionResult.consumed();
      long key = source.keyAt(target);
      if (!rangeSelecting)
      {
         rangeSelecting = true;
         rangeAnchored = false;
         // A new keyboard range anchors on the current selection, or on the target itself when
         // nothing is selected; from a selection at position 2, the first Shift+Right spans
         // positions 2 to 3.
         rangeStart = selected ? selectedIndex : key;
      }
      rangeEnd = key;
      return ActionResult.of(
         selectBar(key, "keyboard").and(Outcome.REPAINT));
   }

   private ActionResult selectNext(long delta)
   {
      Outcome cleared = endRangeSelection();
      return withAction(nextFocus(delta), cleared);
   }

   private static ActionResult withAction(ActionResult result, Outcome outcome)
   {
      return ActionResult.of(result.outcome().and(outcome));
   }

   private long clampIndex(long key)
   {
      // Without a selection, every step lands on position 0; otherwise the selected position plus
      // the step is clamped to the bar range, so five bars, selection at 0 and a step of -1 give
      // 0.
      if (!selected)
         return 0;
      return Math.max(0, Math.min(index.size() - 1, barKeyOfIndex(selectedIndex) + key));
   }

   private Outcome selectBar(long key, String reason)
   {
      // Validates the key first, so an unknown key throws before any state changes. The handler is
      // queued with the previous key, and selectedIndex and selected are updated after it is
      // posted.
      barKeyOfIndex(key);
      boolean changed = !selected || selectedIndex != key;
      if (!changed)
         return Outcome.NONE;
      OptionalLong previous = selected ? OptionalLong.of(selectedIndex) : OptionalLong.empty();
      SelectionChangeDetail change = new SelectionChangeDetail(previous, key, false, false, false, false);
      EventDispatch dispatch =
         new EventDispatch(selectionHandler, change);
      scheduleAction("select:" + reason, key, dispatch);
      selectedIndex = key;
      selected = true;
      return Outcome.of(InvalidationKind.SEMANTICS, InvalidationKind.PAINT);
   }

   private Outcome selectBarSilently(long key)
   {
      barKeyOfIndex(key);
      boolean changed = !selected || selectedIndex != key;
      if (!changed)
         return Outcome.NONE;
      selectedIndex = key;
      selected = true;
      return Outcome.of(InvalidationKind.SEMANTICS, InvalidationKind.PAINT);
   }

   final Outcome clearSelection()
   {
      // Does not notify selectionHandler.
      if (!selected)
         return Outcome.NONE;
      selected = false;
      return Outcome.of(InvalidationKind.SEMANTICS, InvalidationKind.PAINT);
   }

   private Outcome replaceBars(TimelineCursor replacement)
   {
      TimelineCursor previousSource = source;
      // Rejects the same object and any revision that is not strictly greater, so revisions only
      // increase. Every check and the new TimelineData run before any field changes, so a rejected
      // replacement leaves the chart as it was.
      if (replacement == previousSource)
         throw new IllegalArgumentException(
            "replacement bars must be a distinct immutable revision");
      long previousRevision = previousSource.revision();
      TimelineCursor newSource = validateSource(replacement);
      long newRevision = newSource.revision();
      if (newRevision <= previousRevision)
         throw new IllegalArgumentException("replacement bars revision must be greater "
               + "than the current revision: " + newRevision + " <= " + previousRevision);

      TimelineData newIndex = TimelineData.of(newSource);
      // The selection survives only if its key exists in the new source; the bar's position may
      // differ, which is why the selection is stored as a key.
      boolean selectedKept = selected && newSource.indexOfKey(selectedIndex) >= 0;
      // count is the old bar count, compared after the swap to choose between relayout and
      // repaint.
      long count = index.size();
      boolean rangeStartKept = newSource.indexOfKey(rangeStart) >= 0;
      boolean rangeEndKept = newSource.indexOfKey(rangeEnd) >= 0;
      // A range with either end missing from the new source is dropped, and a pointer range also
      // stops its drag.
      if (rangeSelecting && (!rangeStartKept || !rangeEndKept))
      {
         if (rangeAnchored)
            pointerDragging = false;
         clearRange();
      }
      source = newSource;
      index = newIndex;
      selected = selectedKept;
      // Re-runs the hover hit test against the new bars so the tooltip follows them.
      refreshFocus();
      // A change in bar count or in any label forces relayout; otherwise only semantics and paint
      // are invalidated.
      if (newIndex.size() != count)
         return Outcome.RELAYOUT;
      if (barLabelsChanged(previousSource, newSource))
         return Outcome.RELAYOUT;
      return Outcome.of(InvalidationKind.SEMANTICS, InvalidationKind.PAINT);
   }

   private boolean barLabelsChanged(TimelineCursor a, TimelineCursor b)
   {
      // Walks the old keys and then the new ones, so a key present in only one source is still
      // compared.
      if (compareBarLabels(a, a, b))
         return true;
      return compareBarLabels(b, a, b);
   }

   private boolean compareBarLabels(TimelineCursor first, TimelineCursor a, TimelineCursor b)
   {
      long count = first.size();
      for (long i = 0; i < count; i++)
      {
         long key = first.keyAt(i);
         leftTextBuffer.clear();
         a.writeLabelOf(key, leftTextBuffer);
         rightTextBuffer.clear();
         b.writeLabelOf(key, rightTextBuffer);
         int leftLength = leftTextBuffer.length();
         int rightLength = rightTextBuffer.length();
         char[] leftChars = leftTextBuffer.array();
         int leftOffset = leftTextBuffer.offset();
         char[] rightChars = rightTextBuffer.array();
         int rightOffset = rightTextBuffer.offset();
         // Compares only the region from offset for length of each buffer, which is the part the
         // last write filled.
         boolean different = !Arrays.equals(leftChars, leftOffset,
            leftOffset + leftLength, rightChars, rightOffset, rightOffset + rightLength);
         if (different)
            return true;
      }
      return false;
   }

   private void refreshFocus()
   {
      // Nothing to refresh when no pointer coordinates are stored.
      if (pressedKey == noIndex)
         return;
      long hit = computeFocusedIndex();
      // Announces when a bar is now hit or a tooltip was showing, so a bar that vanished clears
      // its tooltip.
      if (hit != noKey || focusedIndex != noKey)
         announceFocus(hit);
   }

   private Outcome replaceLayoutRevision(BarSizing replacement)
   {
      // An identical layout object is ignored; any other layout triggers relayout and a hover
      // refresh.
      if (replacement == layout)
         return Outcome.NONE;
      layout = replacement;
      refreshFocus();
      return Outcome.RELAYOUT;
   }

   private void requireBarIndex(long key)
   {
      long count = index.size();
      // Valid positions run from 0 to count minus 1, so a count of 3 allows 0, 1 and 2.
      if (key < 0 || key >= count)
         throw new IndexOutOfBoundsException(
            "bar " + key + " outside bar count " + count);
   }

   private long barKeyOfIndex(long key)
   {
      long count = index.size();
      long position = source.indexOfKey(key);
      // An answer of -1 from indexOfKey means an unknown key, a caller error reported as
      // InvalidSemanticArgumentException. Any other out-of-range answer, or a position whose keyAt
      // differs from the key, means the source is inconsistent.
      if (position == -1)
         throw new InvalidSemanticArgumentException(
            "unknown bar key " + key + " in revision " + source.revision());
      if (position < 0 || position >= count)
         throw new IllegalStateException(
            "indexOfKey returned " + position + " outside bar count " + count);
      if (source.keyAt(position) != key)
         throw new IllegalStateException(
            "bar key lookup is not its declared inverse");
      return position;
   }

   private static TimelineCursor validateSource(TimelineCursor source)
   {
      TimelineCursor resolved = Objects.requireNonNull(source, "source");
      long revision = resolved.revision();
      // Only negative revisions are refused here; replaceBars adds the strictly increasing rule,
      // so a first source may start at revision 0.
      if (revision < 0)
         throw new IllegalArgumentException(
            "a bar source revision must not be negative: " + revision);
      return resolved;
   }

   static String textOf(TextSource value)
   {
      TextBuilder builder = new TextBuilder();
      // Copies only the filled region, from offset for length, into the string.
      value.writeTo(builder);
      char[] chars = builder.array();
      int offset = builder.offset();
      int length = builder.length();
      return new String(chars, offset, length);
   }
}
