package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * Holds the skins AppKitSkinStyle returns for four of its queries.
 */
final class SkinBundle
{
  // VARIABLE DECLARATIONS
  final ControlSkinDispatcher dispatcher = new ControlSkinDispatcher();
  final TooltipStyleReader            frame = new TooltipStyleReader();
  final ButtonSkinAdapter     buttonAdapter = new ButtonSkinAdapter();
  final ToggleButtonSkin5     fixedChoiceOptionSkin = new ToggleButtonSkin5( PlacementStrategy.OVERLAY_STRATEGY );
}
