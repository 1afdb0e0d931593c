package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/* Adapts a menu root for opening and applies one verified opening request. */
interface MenuOpening
{
    /**
     * Its result is what isApplicable and apply take as adapted.
     */
    FocusScope adapt(FocusScope original);

    boolean isApplicable(FocusScope adapted);

    Outcome apply(FocusScope adapted);
}
