package bookmap.mapDB;

/**
 * The map's data: its groups and points, and its extent in degrees and in pixels.
 */
public class InfoManager {

    private static InfoManager _Instance;
    public GroupsManager _GroupsManager = new GroupsManager();
    public PointsManager _PointsManager = new PointsManager();
    public ZoomsManager _ZoomsManager = new ZoomsManager();
    public double _BaseLongitude;
    public double _BaseLatitude;
    public double _EndLongitude;
    public double _EndLatitude;
    public int _DefaultPoint;

    public static InfoManager getInstance() {
        if (_Instance == null) {
            _Instance = new InfoManager();
        }
        return _Instance;
    }

    public double GetRealWidthLong() {
        return _EndLongitude - _BaseLongitude;
    }

    public double GetRealHeigthLong() {
        return _BaseLatitude - _EndLatitude;
    }

    /** The map's size in pixels. */
    public static class ZoomsManager {
        public int _MaxWidth = 1000;
        public int _MaxHeigth = 800;
    }
}
