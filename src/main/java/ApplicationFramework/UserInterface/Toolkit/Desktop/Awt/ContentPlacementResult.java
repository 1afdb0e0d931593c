package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;

/**
 * The result of laying out a window's content: the screen-fitted constraints the frame is sized
 * by, and the content constraints as measured before fitting.
 */
record ContentPlacementResult(WindowSizeConstraints frameConstraints,
        WindowSizeConstraints contentConstraints) {
}
