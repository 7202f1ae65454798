/*
 * Holds the map's points in insertion order, along with the colour they are drawn in.
 */
package bookmap.mapDB;

import java.util.Vector;

public class PointsManager {

    public int pointColor = 0xFFD32F2F;
    public final Vector points = new Vector();

    public void clearPoints() {
        points.removeAllElements();
    }

    public void addPoint(PointsItem point) {
        points.addElement(point);
    }
}
