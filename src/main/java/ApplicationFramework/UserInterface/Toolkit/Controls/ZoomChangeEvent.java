package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A zoomable image view's zoom mode changed.
 *
 * @param previous the zoom before
 * @param zoom the zoom now
 */
public record ZoomChangeEvent(ImageZoom previous, ImageZoom zoom) {
}
