/*
 * A position given as longitude, then latitude; ExirMapAdvancePage takes two of them as its
 * bounds.
 */
package sama.framework.advancemap;

public class SamaMapPos {

    public double longitude;
    public double latitude;

    public SamaMapPos(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
