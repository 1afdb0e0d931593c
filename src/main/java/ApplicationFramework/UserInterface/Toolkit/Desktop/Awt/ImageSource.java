package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** Names where a drawn image comes from; its identity is part of the image cache key. */
interface ImageSource {
}
