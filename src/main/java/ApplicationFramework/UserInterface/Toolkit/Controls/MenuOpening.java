package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/* Adapts a menu root for opening and applies one verified opening request. */
interface MenuOpening
{
    /**
     * Its result is what isApplicable and apply take as adapted.
     */
    BaseControl adapt(BaseControl original);

    boolean isApplicable(BaseControl adapted);

    Outcome apply(BaseControl adapted);
}
