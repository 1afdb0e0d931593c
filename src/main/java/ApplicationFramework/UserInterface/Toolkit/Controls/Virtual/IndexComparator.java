package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** Orders two source positions, so a sort compares indexes instead of records. */
interface IndexComparator {

    /**
     * Both arguments are source positions. A zero result keeps the pair's current order in the
     * merge.
     */
    int compare(int a, int b);
}
