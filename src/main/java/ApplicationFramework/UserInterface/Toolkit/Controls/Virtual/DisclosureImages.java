package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;

/**
 * Marker results for the disclosure actions. Every action except NONE reads exactly one of these.
 */
interface DisclosureImages {

    /**
     * Returns the expand-marker result.
     *
     * @return expand-marker result
     */
    ActionResult expandMarker();

    /**
     * Returns the collapse-marker result.
     *
     * @return collapse-marker result
     */
    ActionResult collapseMarker();

    /**
     * Returns the child marker result.
     *
     * @return child marker result
     */
    ActionResult childMarker();

    /**
     * Returns the parent marker result.
     *
     * @return parent marker result
     */
    ActionResult parentMarker();
}
