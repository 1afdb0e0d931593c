/*
 * Geometry of a laid-out colour picker: bounds of each part, a hit test returning the part codes
 * ColorPicker stores as its drag mode, and two-way conversions between screen positions and hue,
 * saturation, brightness or alpha, plus screen-step deltas.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

sealed interface ColorPickerLayout permits DefaultColorPickerLayout, ThemedColorPickerLayout {

    Rect getSvBounds();

    Rect getHueBounds();

    Rect getThumbBounds();

    Rect getHexTrackBounds();

    Rect getAlphaTrackBounds();

    Rect getAlphaBounds();

    Rect getEyedropperBounds();

    int hitTest(int x, int y);

    int pointToSaturation(int x, int y);

    int pointToBrightness(int x, int y);

    int pointToHue(int x, int y);

    int pointToAlpha(int x, int y);

    int saturationToX(int saturation, int value);

    int saturationToY(int saturation, int value);

    int hueToY(int hue);

    int hueToX(int hue);

    int alphaToX(int alpha);

    int alphaToY(int alpha);

    int deltaSvX(int dx, int dy);

    int deltaSvY(int dx, int dy);
}
