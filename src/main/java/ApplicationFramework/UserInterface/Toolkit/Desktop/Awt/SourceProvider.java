package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;

/**
 * Provides the current {@link SystemPreferences}.
 */
interface SourceProvider
{
  /** @return the current system-preferences source */
  SystemPreferences getSource();
}

/* *************************************************************************************************************************** */
/* ***************************************************** SourceProvider ******************************************************* */
