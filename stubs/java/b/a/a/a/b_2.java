// Stand-in for the area entity (city) of the obfuscated area-picker library b.a.a.a, which is
// not on Maven Central. Only the members the app calls.
package b.a.a.a;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of the area picker.
 */
public class b_2 {
    private final String areaName;
    private final List<c_2> counties = new ArrayList<>();

    public b_2(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }

    /** The city's counties, in the order of the area data. */
    public List<c_2> getCounties() {
        return counties;
    }
}
