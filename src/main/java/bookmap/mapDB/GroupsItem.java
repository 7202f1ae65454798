/*
 * Holds one map group as stored by GroupsManager: a row id, the map group id that points use to
 * refer to it, a title and an icon.
 */
package bookmap.mapDB;

import javax.microedition.lcdui.Image;

public class GroupsItem {

    public int id;
    /**
     * For a new group, GroupsManager.getNextGroup sets this to one more than the highest stored
     * value, so the first group gets 1.
     */
    public int _MapGroupID;
    public String _Title;
    public Image _Icon;

    public GroupsItem(int id, int mapGroupID, String title, String description, int[] stepAccess, Image icon) {
        this.id = id;
        _MapGroupID = mapGroupID;
        _Title = title;
        _Icon = icon;
    }

    public void setIcon(Image icon) {
        _Icon = icon;
    }
}
