/*
 * Describes one map point: its group, title, contact details and description.
 */
package bookmap.mapDB;

public class PointsInfoItem {

    public int _MapGroupID;
    public String _Title;
    public String _Phone;
    public String _Website;
    public String _Description;
    public PointsItem _PointsItem;
}
