// Stand-in for the area entity (city) of the obfuscated area-picker library b.a.a.a, which is
// not on Maven Central. Only the members the app calls.
package b.a.a.a;

/**
 * A city of the area picker.
 */
public class b_2 {
    private final String areaName;

    public b_2(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }
}
