/*
 * Decides whether native theming applies, and builds the native theme pieces: a surface preset
 * from the dark, contrast and accent preferences, and a descriptor named builtin:native. The
 * descriptor sets per-family overrides only for control families present in the given map. Root
 * font entries are derived lazily from the body font through NativeFontAdjuster and
 * TitleFontAdjuster. Fixed metric values and motion settings come next, and a menu delay is added
 * only when the system reports one. The static motion objects are built once at class load, and
 * buildNativeTheme reuses them.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.CodeEditor;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColourSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollText;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextBlock;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThreeStateCheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleButton2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarChoice;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarCommandItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.VirtualChoiceSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTable;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeTable;
import ApplicationFramework.UserInterface.Toolkit.Core.DesktopEnvironment;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Core.AccentColours;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MotionEasing;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePresets;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Map;
import java.util.Optional;

/**
 * Builds resolved themes that follow native desktop appearance hints with an Adwaita-style look.
 */
public final class NativeThemeBuilder
{
  /**
   * Compared with the desktop's reported kind in isNativeAvailable; a desktop reporting any other
   * kind makes native theming unavailable.
   */
  public static final int nativeKind = 51;
  // Initialised before the motion settings below, which read them
  private static final EasingCurve accentColor =
    new EasingCurve(0.25f, 0.46f, 0.45f, 0.94f);
  private static final EasingCurve highlightColor =
    new EasingCurve(0.33333334f, 1.0f, 0.6666667f, 1.0f);
  /**
   * Shared by every descriptor built here. Only the first two timing values are replaced; the rest
   * are copied from Interpolator.DEFAULT.
   */
  private static final Interpolator defaultTiming =
    createDefaultTiming();
  private static final MotionEasing defaultPalette =
    createDefaultPalette();
  private NativeThemeBuilder()
  {
  }
  /**
   * Checks run in order. An unsupported system gives false. A missing desktop gives true. An
   * unavailable desktop gives false. A desktop that reports no kind is accepted, and one that
   * reports a kind must equal nativeKind.
   */
  public static boolean isNativeAvailable(SystemPreferences system)
  {
    if(!system.getSystem().isSupported())
    {
      return false;
    }
    Optional<DesktopEnvironment> desktop = system.getDesktop();
    if(desktop.isEmpty())
    {
      return true;
    }
    DesktopEnvironment available = desktop.get();
    if(!available.isAvailable())
    {
      return false;
    }
    return !available.hasKind() || available.getKind() == nativeKind;
  }
  /**
   * Uses the system accent colour when one is reported, otherwise the fixed fallback value below,
   * and passes it with the dark and high-contrast flags to the Adwaita preset.
   */
  public static ThemeFlags createSurfaceTheme(SystemPreferences system)
  {
    Optional<AccentColours> accent = system.getAccentColours();
    ArgbColor accentValue = new ArgbColor(0xFF3584E4);
    if(accent.isPresent())
    {
      accentValue = accent.orElseThrow().getAccent();
    }
    return ThemePresets.createAdwaitaTheme(system.isDarkAppearance(),
      system.isHighContrastOn(), accentValue);
  }
  public static ThemeDescriptor buildNativeTheme(
    Map<String, SkinFamily<?>> families, SystemPreferences system)
  {
    // The root bag holds defaults for every control. Each apply helper below opens a per-family
    // bag, but only for families found among the map's values.
    ThemeLayerBuilder builder = ThemeDescriptor.builder("builtin:native",
      families);
    PropertyBag root = builder.root();
    // These control families get the bold body font style in their own layers.
    applyFontStyle(builder, families, Button.buttonType);
    applyFontStyle(builder, families, ToggleButton2.toggleButtonType);
    applyFontStyle(builder, families, FixedChoiceSelector.TYPE);
    applyFontStyle(builder, families, VirtualChoiceSelector.SELECTOR_TYPE);
    applyFontStyle(builder, families, DateSelector.DESCRIPTOR);
    applyFontStyle(builder, families, ColourSelector.descriptor);
    applyFontStyle(builder, families, ToolbarCommandItem.itemType);
    applyFontStyle(builder, families, ToolbarChoice.ITEM_TYPE);
    applyCompactMetrics(builder, families, CheckBox.CHECKBOX_TYPE);
    applyCompactMetrics(builder, families, ThreeStateCheckBox.TYPE);
    applyCompactMetrics(builder, families, RadioButton.type);
    applyFlatStyle(builder, families, PlainTextEditor.plainTextEditorType);
    applyFlatStyle(builder, families, ScrollText.scrollTextType);
    applyFlatStyle(builder, families, TextLabel.labelType);
    applyFlatStyle(builder, families, TextBlock.blockType);
    applyLargeMetrics(builder, families, VirtualTable.TABLE_TYPE);
    applyLargeMetrics(builder, families, VirtualTreeTable.TYPE);
    applyTightPadding(builder, families, VirtualList.TYPE);
    applySmallMetrics(builder, families, VirtualTreeControl.TYPE);
    applyHeaderStyle(builder, families, GroupBox.TYPE);
    // The code editor is checked inline with the same presence test the helpers use, and only its
    // field padding is zeroed.
    if(families.containsValue(CodeEditor.CODE_EDITOR_TYPE))
    {
      builder.family(CodeEditor.CODE_EDITOR_TYPE)
        .set(ThemeTokens.fieldHorizontalPadding, 0);
    }
    // Scales are relative to the body font size at compute time. For example, an 11-point body
    // gives caption and detail fonts of 11 × 0.82 = 9.02 points, and a heading of 11 points in
    // bold.
    putFontEntry(root, ThemeTokens.captionFont, 0.82, FontStyle.PLAIN);
    putFontEntry(root, ThemeTokens.detailFont, 0.82, FontStyle.PLAIN);
    putFontEntry(root, ThemeTokens.headingFont, 1.0, FontStyle.BOLD);
    // On an Adwaita Sans body of 11 points, this yields Adwaita Sans Display ExtraBold, plain, at
    // 11 × 1.81 = 19.91. On any other body it yields the body family in bold at the same size.
    NativeFontAdjuster displayAdjustment = new NativeFontAdjuster(
      1.81, FontStyle.BOLD, "Adwaita Sans Display ExtraBold");
    root.set(ThemeTokens.displayFont, displayAdjustment);
    // The title font keeps its own current value and changes only the family and style when that
    // family is Adwaita Sans.
    TitleFontAdjuster titleAdjustment = new TitleFontAdjuster();
    root.set(ThemeTokens.titleFont, titleAdjustment);
    // On an Adwaita Sans body this yields Adwaita Mono, plain, at body size. Otherwise it keeps
    // the family of the current monospace value, with the body size and plain style.
    NativeFontAdjuster monospaceAdjustment = new NativeFontAdjuster(
      1.0, FontStyle.PLAIN, "Adwaita Mono");
    root.set(ThemeTokens.monospaceFont, monospaceAdjustment);
    putFontEntry(root, ThemeTokens.tabFont, 1.0, FontStyle.PLAIN);
    putFontEntry(root, ThemeTokens.badgeFont, 0.82, FontStyle.BOLD);
    putFontEntry(root, ThemeTokens.virtualTableHeaderFont, 0.82,
      FontStyle.BOLD);
    // Root metrics apply to every control. Families adjusted above may set their own row height,
    // spacing or padding in their layers.
    root.set(ThemeTokens.rowHeight, 34);
    root.set(ThemeTokens.cornerRadius, 9);
    root.set(ThemeTokens.buttonHorizontalPadding, 17);
    root.set(ThemeTokens.buttonVerticalPadding, 5);
    root.set(ThemeTokens.fieldHorizontalPadding, 9);
    root.set(ThemeTokens.menuCommandItemPadding, 12);
    root.set(ThemeTokens.menuCommandItemVerticalPadding, 0);
    root.set(ThemeTokens.menuBarPadding, 0);
    root.set(ThemeTokens.splitPaneDividerThickness, 5);
    root.set(ThemeTokens.popupRowGap, 0);
    root.set(ThemeTokens.popupPadding, 3);
    root.set(ThemeTokens.popupCornerRadius, 15);
    root.set(ThemeTokens.toolbarPadding, 6);
    root.set(ThemeTokens.toolbarItemSpacing, 6);
    root.set(ThemeTokens.toolbarCommandItemPadding, 5);
    root.set(ThemeTokens.formFieldSpacing, 6);
    root.set(ThemeTokens.tabHorizontalPadding, 4);
    root.set(ThemeTokens.tabVerticalPadding, 4);
    root.set(ThemeTokens.tabMinimumHeight, 34);
    root.set(ThemeTokens.verticalTabStripMinimumWidthInTabHeights, 0);
    // Both motion objects are shared static instances, so every descriptor refers to the same
    // values.
    root.set(ThemeTokens.motion, defaultTiming);
    root.set(ThemeTokens.motionEasing, defaultPalette);
    // The menu delay entry exists only when the system exposes a delay source. Otherwise the
    // descriptor has no menuDelay entry from this layer.
    if(system.getMenuDelaySource().isAvailable())
    {
      int menuDelay = system.getMenuDelayMs();
      root.set(ThemeTokens.menuDelay, menuDelay);
    }
    return builder.build();
  }
  /**
   * The first two constructor values are fixed at 200 and 250. The last three come from the
   * default interpolator's fast, normal and slow durations, in that order.
   */
  private static Interpolator createDefaultTiming()
  {
    Interpolator template = Interpolator.DEFAULT;
    long fastDuration = template.getFastDuration();
    long normalDuration = template.getNormalDuration();
    long slowDuration = template.getSlowDuration();
    return new Interpolator(200L, 250L, fastDuration, normalDuration,
      slowDuration);
  }
  /**
   * Runs during static initialisation, so accentColor and highlightColor must be assigned before
   * this call, as their declaration order ensures.
   */
  private static MotionEasing createDefaultPalette()
  {
    MotionEasing template = MotionEasing.DEFAULT;
    EasingCurve fastControlPoint = template.getFastControlPoint();
    EasingCurve normalControlPoint = template.getNormalControlPoint();
    EasingCurve slowControlPoint = template.getSlowControlPoint();
    return new MotionEasing(accentColor, highlightColor, fastControlPoint,
      normalControlPoint, slowControlPoint);
  }
  private static void applyFontStyle(ThemeLayerBuilder builder,
    Map<String, SkinFamily<?>> families, SkinFamily<?> family)
  {
    // containsValue compares against the map's values, not its keys, and scans them one by one. A
    // family that is absent gets no layer, so none of its entries are set.
    if(!families.containsValue(family))
    {
      return;
    }
    PropertyBag target = builder.family(family);
    target.set(ThemeTokens.bodyFont, FontStyle.BOLD);
  }
  private static void applyCompactMetrics(ThemeLayerBuilder builder,
    Map<String, SkinFamily<?>> families, SkinFamily<?> family)
  {
    if(!families.containsValue(family))
    {
      return;
    }
    PropertyBag target = builder.family(family);
    target.set(ThemeTokens.rowHeight, 28);
    target.set(ThemeTokens.spacing, 4);
  }
  private static void applyTightPadding(ThemeLayerBuilder builder,
    Map<String, SkinFamily<?>> families, SkinFamily<?> family)
  {
    if(!families.containsValue(family))
    {
      return;
    }
    PropertyBag target = builder.family(family);
    target.set(ThemeTokens.rowHeight, 22);
  }
  private static void applySmallMetrics(ThemeLayerBuilder builder,
    Map<String, SkinFamily<?>> families, SkinFamily<?> family)
  {
    if(!families.containsValue(family))
    {
      return;
    }
    PropertyBag target = builder.family(family);
    target.set(ThemeTokens.rowHeight, 22);
    target.set(ThemeTokens.spacing, 2);
  }
  private static void applyLargeMetrics(ThemeLayerBuilder builder,
    Map<String, SkinFamily<?>> families, SkinFamily<?> family)
  {
    if(!families.containsValue(family))
    {
      return;
    }
    PropertyBag target = builder.family(family);
    target.set(ThemeTokens.virtualTableHeaderHeight, 30);
    target.set(ThemeTokens.rowHeight, 23);
    target.set(ThemeTokens.spacing, 6);
  }
  private static void applyHeaderStyle(ThemeLayerBuilder builder,
    Map<String, SkinFamily<?>> families, SkinFamily<?> family)
  {
    if(!families.containsValue(family))
    {
      return;
    }
    PropertyBag target = builder.family(family);
    // A null variant means the group-box title is always the body font at its own size in bold,
    // even when the body is Adwaita Sans. It is set on the group-box layer, not the root.
    NativeFontAdjuster adjustment = new NativeFontAdjuster(
      1.0, FontStyle.BOLD, null);
    target.set(ThemeTokens.titleFont, adjustment);
    target.set(ThemeTokens.groupBoxTitleGap, 10);
    target.set(ThemeTokens.groupBoxPadding, 24);
    target.set(ThemeTokens.groupBoxVerticalPadding, 24);
  }
  private static void applyFlatStyle(ThemeLayerBuilder builder,
    Map<String, SkinFamily<?>> families, SkinFamily<?> family)
  {
    if(!families.containsValue(family))
    {
      return;
    }
    PropertyBag target = builder.family(family);
    target.set(ThemeTokens.spacing, 0);
    target.set(ThemeTokens.fieldHorizontalPadding, 0);
  }
  /**
   * Each call creates a new adjuster with no variant, so the entry is computed from the body
   * font's family and size at the given scale and style.
   */
  private static void putFontEntry(PropertyBag target,
    ThemeKey<Font2> key, double scale, FontStyle style)
  {
    target.set(key, new NativeFontAdjuster(scale, style, null));
  }
}
