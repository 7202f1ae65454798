package bookmap.mapDB;

import javax.microedition.lcdui.Image;

public class GroupsItem {

    public int id;
    public int _MapGroupID;
    public String _Title;
    public String _Description;
    public int[] _StepAccess;
    public Image _Icon;

    public GroupsItem(int id, int mapGroupID, String title, String description, int[] stepAccess, Image icon) {
        this.id = id;
        _MapGroupID = mapGroupID;
        _Title = title;
        _Description = description;
        _StepAccess = stepAccess;
        _Icon = icon;
    }

    public void setIcon(Image icon) {
        _Icon = icon;
    }
}
