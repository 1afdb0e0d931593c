/*
 * A single-method hook that takes a Runnable event to post.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface EventPoster {

    void post(Runnable event);
}
