package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeBuilder;

/**
 * Skin style CONTOUR, the fallback when the material family sets none of its traits: its look is
 * the shared default skins that ControlSkins registers and the defaults of {@link SkinStyle}.
 * Registers nothing. installSkins hands back the builder unchanged, and no painter query is
 * overridden here.
 */
final class PlainSkinStyle
extends SkinStyle
{
  // UTILITY CONSTRUCTORS AND DECONSTRUCTORS
  PlainSkinStyle( String name, int ordinal )
  {
    super( name, ordinal );
  }

  // METHOD DEFINITIONS
  @Override
  public ThemeBuilder installSkins( ThemeBuilder builder )
  {
    return builder;
  }
}
