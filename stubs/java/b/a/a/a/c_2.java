// Stand-in for the area entity (county) of the obfuscated area-picker library b.a.a.a, which is
// not on Maven Central. Only the members the app calls.
package b.a.a.a;

/**
 * A county (district) of the area picker.
 */
public class c_2 {
    private final String areaName;

    public c_2(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }
}
