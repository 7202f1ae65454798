package bookmap.mapDB;

import android.graphics.Point;

public class PointsItem {

    public static final int PointTypes_Others = 0;
    public static final int PointTypes_Lines = 1;
    public int id;
    public int _MapPointId;
    public int _PointType;
    public MapPoint _MapPoint = new MapPoint();
    public PointsInfoItem _PointsInfoItem;

    public PointsItem(int id) {
        this.id = id;
    }

    /** The point's place on the map, in pixels, and its colour. */
    public static class MapPoint {
        public Point _Point = new Point();
        public int _Color;
    }
}
