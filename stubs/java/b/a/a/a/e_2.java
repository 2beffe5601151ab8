// Stand-in for the area entity (province) of the obfuscated area-picker library b.a.a.a, which is
// not on Maven Central. Only the members the app calls.
package b.a.a.a;

/**
 * A province of the area picker.
 */
public class e_2 {
    private final String areaName;

    public e_2(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }
}
