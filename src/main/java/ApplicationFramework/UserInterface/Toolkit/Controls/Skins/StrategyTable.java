package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeStyle;

/// Maps each [BadgeStyle] hook to the part strategy that measures and paints it.
final class StrategyTable implements BadgeStyle<SkinStrategy> {
    /**
     * These are created once per table. ToggleSkin keeps a single static table, so every badge it
     * paints shares these instances.
     */
    private final SkinStrategy basicStrategy = new AccessKeys();
    private final SkinStrategy thumbStrategy = new RecordFactory();
    private final SkinStrategy iconStrategy = new IconStrategy();

    @Override public SkinStrategy foreground() { return basicStrategy; }
    @Override public SkinStrategy background() { return thumbStrategy; }
    @Override public SkinStrategy border() { return iconStrategy; }
}
