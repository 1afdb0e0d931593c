package ApplicationFramework.UserInterface.Toolkit.Core;

/**
 * Queued work that names the object it acts through, so work resolving to the same object can be
 * recognised as going to the same place.
 */
public interface DirectMergeUnwrapper {

    /** {@return the object this work resolves to} */
    Object resolve();
}
