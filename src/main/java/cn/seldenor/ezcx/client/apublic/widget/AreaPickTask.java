/*
 * Reads the area tree into nested lists on a background thread, then on the main thread turns the
 * shown part into name lists for a three-wheel OptionsPickerPopup. When the user confirms, it maps
 * the wheel indexes back to areas. The preselected names pass from execute's arguments through the
 * selected fields into indexOf, which finds each level inside the one above it. Hiding the
 * province moves every wheel one place left, so both the picker setup and the select listener
 * branch on provinceHidden. The hidden flags and the callback are read only in onPostExecute, so
 * they must be set before the load finishes.
 */
package cn.seldenor.ezcx.client.apublic.widget;

import android.app.Activity;
import android.os.AsyncTask;

import b.a.a.a.b_2;
import b.a.a.a.c_2;
import b.a.a.a.e_2;

import cn.seldenor.ezcx.client.apublic.R;
import cn.seldenor.ezcx.thirdlibrary.picker.OptionsPickerPopup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the provinces, their cities and counties from the app's area data (res/raw/areas) off the
 * main thread, then shows them in a picker. execute(province, city, county) preselects those
 * names (the first entry where a name is not found). A hidden level is not shown: a hidden
 * province stays the preselected one, a hidden county is the preselected one of the city picked.
 */
public class AreaPickTask extends AsyncTask<String, Void, List<e_2>> {

    /**
     * Receives the areas picked, each taken from the full loaded data rather than from the name
     * lists. onInitFailed is called when no province could be read.
     */
    public interface Callback {
        void onAreaPicked(e_2 province, b_2 city, c_2 county);

        void onInitFailed();
    }

    private final Activity activity;
    private boolean provinceHidden;
    private boolean countyHidden;
    private Callback callback;
    /**
     * These stay empty unless execute passes a name. A name that matches no area falls back to the
     * first entry at that level.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";

    public AreaPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setProvinceHidden(boolean provinceHidden) {
        this.provinceHidden = provinceHidden;
    }

    public void setCountyHidden(boolean countyHidden) {
        this.countyHidden = countyHidden;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected List<e_2> doInBackground(String... params) {
        // Arguments are optional and positional: execute("A") sets only the province and leaves
        // city and county at their first entries.
        if (params.length > 0) {
            selectedProvince = params[0];
        }
        if (params.length > 1) {
            selectedCity = params[1];
        }
        if (params.length > 2) {
            selectedCounty = params[2];
        }
        List<e_2> provinces = new ArrayList<>();
        try (Reader reader = new InputStreamReader(activity.getResources().openRawResource(R.raw.areas),
                StandardCharsets.UTF_8)) {
            for (JsonElement p : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject provinceJson = p.getAsJsonObject();
                e_2 province = new e_2(provinceJson.get("name").getAsString());
                for (JsonElement c : provinceJson.getAsJsonArray("cities")) {
                    JsonObject cityJson = c.getAsJsonObject();
                    b_2 city = new b_2(cityJson.get("name").getAsString());
                    JsonArray counties = cityJson.getAsJsonArray("counties");
                    for (JsonElement county : counties) {
                        city.getCounties().add(new c_2(county.getAsString()));
                    }
                    province.getCities().add(city);
                }
                provinces.add(province);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or format error drops the provinces parsed so far. onPostExecute then sees
            // an empty list and reports onInitFailed instead of showing a partial tree.
            provinces.clear();
        }
        return provinces;
    }

    @Override
    protected void onPostExecute(final List<e_2> provinces) {
        // The result arrives after the background load, so the activity may already be closing; no
        // popup is shown on it then.
        if (activity.isFinishing()) {
            return;
        }
        if (provinces.isEmpty()) {
            if (callback != null) {
                callback.onInitFailed();
            }
            return;
        }
        final int provinceIndex = indexOf(provinces, selectedProvince);
        final List<e_2> shownProvinces = new ArrayList<>();
        // With the province hidden, only the preselected province is listed, so index 0 of every
        // name list belongs to it.
        if (provinceHidden) {
            shownProvinces.add(provinces.get(provinceIndex));
        } else {
            shownProvinces.addAll(provinces);
        }
        // The wheels: provinces (unless hidden), their cities, the cities' counties (unless hidden).
        List<String> provinceNames = new ArrayList<>();
        List<List<String>> cityNames = new ArrayList<>();
        List<List<List<String>>> countyNames = new ArrayList<>();
        for (e_2 province : shownProvinces) {
            provinceNames.add(province.getAreaName());
            List<String> cities = new ArrayList<>();
            List<List<String>> counties = new ArrayList<>();
            for (b_2 city : province.getCities()) {
                cities.add(city.getAreaName());
                List<String> names = new ArrayList<>();
                for (c_2 county : city.getCounties()) {
                    names.add(county.getAreaName());
                }
                counties.add(names);
            }
            cityNames.add(cities);
            countyNames.add(counties);
        }
        final OptionsPickerPopup<String> picker = new OptionsPickerPopup<>(activity);
        final e_2 preselected = provinces.get(provinceIndex);
        // City and county indexes are looked up only inside the preselected province and city. A
        // city name from another province therefore still yields 0.
        final int cityIndex = indexOf(preselected.getCities(), selectedCity);
        final int countyIndex = indexOf(preselected.getCities().get(cityIndex).getCounties(), selectedCounty);
        if (provinceHidden) {
            // The first wheel holds the cities, the second their counties.
            picker.setItems(cityNames.get(0), countyHidden ? null : countyNames.get(0), null);
            picker.setSelectedOption(cityIndex, countyIndex, 0);
        } else {
            picker.setItems(provinceNames, cityNames, countyHidden ? null : countyNames);
            picker.setSelectedOption(provinceIndex, cityIndex, countyIndex);
        }
        picker.setCyclic(false);
        picker.setOnoptionsSelectListener(new OptionsPickerPopup.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                // Wheel indexes move left when the province is hidden: option1 is then the city
                // and option2 the county, and the province is always the preselected one.
                e_2 province = provinceHidden ? preselected : shownProvinces.get(option1);
                b_2 city = province.getCities().get(provinceHidden ? option1 : option2);
                // With counties hidden, the preselected county index is reused but limited to the
                // picked city's last county. For example, index 3 on a city with two counties
                // gives min(3, 1) = 1.
                int county = countyHidden ? Math.min(countyIndex, city.getCounties().size() - 1)
                        : (provinceHidden ? option2 : option3);
                if (callback != null) {
                    callback.onAreaPicked(province, city, city.getCounties().get(county));
                }
            }
        });
        picker.show();
    }

    /** The index of the area named name, or 0. */
    private static int indexOf(List<?> areas, String name) {
        // Reads each element's area name according to its type and returns the first exact,
        // case-sensitive match.
        for (int i = 0; i < areas.size(); i++) {
            Object area = areas.get(i);
            String areaName = area instanceof e_2 ? ((e_2) area).getAreaName()
                    : area instanceof b_2 ? ((b_2) area).getAreaName() : ((c_2) area).getAreaName();
            if (areaName.equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
