/*
 * Groups four skin objects that AppKitSkinStyle hands out through its getters. Each bundle builds
 * its own set when it is created.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

final class SkinBundle
{
  // VARIABLE DECLARATIONS
  final ControlSkinDispatcher dispatcher = new ControlSkinDispatcher();
  final TooltipStyleReader            tooltipStyle = new TooltipStyleReader();
  final ButtonSkinAdapter     buttonAdapter = new ButtonSkinAdapter();
  final FixedChoiceChipSkin     fixedChoiceOptionSkin = new FixedChoiceChipSkin( PlacementStrategy.OVERLAY_STRATEGY );
}
