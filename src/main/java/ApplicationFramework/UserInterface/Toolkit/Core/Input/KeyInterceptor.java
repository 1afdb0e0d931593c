package ApplicationFramework.UserInterface.Toolkit.Core.Input;

/**
 * Sees key input before a window's controls do. A window holds one; the default passes every key
 * through.
 */
public interface KeyInterceptor {
}
