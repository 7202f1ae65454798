/*
 * A list row with an id and two integer tags; toString gives the title that list adapters show.
 */
package sama.framework.controls.utils;

public class ListViewItem {

    public int id;
    public int tag;
    public int tag2;
    private final String title;

    public ListViewItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
