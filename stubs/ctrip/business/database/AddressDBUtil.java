// A small working replacement of the maker's platform class ctrip.business.database.AddressDBUtil: the
// provinces, cities and districts of inland addresses, read once from cantons.json, a data file that
// ships beside this class on the class path.
package ctrip.business.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import ctrip.business.citylist.CityCantonModel;
import ctrip.business.citylist.ProvinceCityModel;
import ctrip.business.citylist.ProvinceModel;
import ctrip.business.citylist.model.OtherCantonDataSynchronizeModel;

public class AddressDBUtil {

    private static JSONArray provinces;

    public static ArrayList<ProvinceModel> getInlandProvinceList() {
        ArrayList<ProvinceModel> list = new ArrayList<ProvinceModel>();
        JSONArray array = data();
        for (int i = 0; i < array.length(); i++) {
            JSONObject province = array.optJSONObject(i);
            list.add(new ProvinceModel(province.optString("id"), province.optString("name")));
        }
        return list;
    }

    public static ArrayList<ProvinceCityModel> getCitiesByProvinceId(String provinceId) {
        ArrayList<ProvinceCityModel> list = new ArrayList<ProvinceCityModel>();
        JSONObject province = findById(data(), provinceId);
        JSONArray cities = province != null ? province.optJSONArray("cities") : null;
        for (int i = 0; cities != null && i < cities.length(); i++) {
            JSONObject city = cities.optJSONObject(i);
            list.add(new ProvinceCityModel(city.optString("id"), city.optString("name")));
        }
        return list;
    }

    public static ArrayList<CityCantonModel> getDistrictsByCityId(String cityId) {
        ArrayList<CityCantonModel> list = new ArrayList<CityCantonModel>();
        JSONObject city = findCity(cityId);
        JSONArray cantons = city != null ? city.optJSONArray("cantons") : null;
        for (int i = 0; cantons != null && i < cantons.length(); i++) {
            JSONObject canton = cantons.optJSONObject(i);
            list.add(new CityCantonModel(canton.optString("id"), canton.optString("name")));
        }
        return list;
    }

    /** The province of exactly this name, or null. */
    public static ProvinceModel getProvinceByName(String name) {
        for (ProvinceModel province : getInlandProvinceList()) {
            if (province.getName().equals(name)) {
                return province;
            }
        }
        return null;
    }

    /** The province whose name holds, or is held in, the given name ("广东省" finds "广东"), or null. */
    public static ProvinceModel getProvinceModelLikeProName(String name) {
        for (ProvinceModel province : getInlandProvinceList()) {
            if (isLike(province.getName(), name)) {
                return province;
            }
        }
        return null;
    }

    /** The city of this name (or a like name) in the province, with its id in cityId; null when none. */
    public static OtherCantonDataSynchronizeModel getAddressCityIDByNameAndProvinceID(String cityName, int provinceId) {
        for (ProvinceCityModel city : getCitiesByProvinceId(String.valueOf(provinceId))) {
            if (isLike(city.getCityName(), cityName)) {
                OtherCantonDataSynchronizeModel model = new OtherCantonDataSynchronizeModel();
                model.cityId = Integer.parseInt(city.getCityId());
                return model;
            }
        }
        return null;
    }

    /** The district of a like name in that city of that province, with both ids; null when none. */
    public static OtherCantonDataSynchronizeModel getCantonDataSyncModelLikeName(String cantonName, int provinceId, int cityId) {
        boolean cityInProvince = false;
        for (ProvinceCityModel city : getCitiesByProvinceId(String.valueOf(provinceId))) {
            cityInProvince |= city.getCityId().equals(String.valueOf(cityId));
        }
        if (!cityInProvince) {
            return null;
        }
        for (CityCantonModel canton : getDistrictsByCityId(String.valueOf(cityId))) {
            if (isLike(canton.getCantonName(), cantonName)) {
                OtherCantonDataSynchronizeModel model = new OtherCantonDataSynchronizeModel();
                model.cityId = cityId;
                model.cantonId = Integer.parseInt(canton.getCanton());
                return model;
            }
        }
        return null;
    }

    private static boolean isLike(String stored, String name) {
        return stored.length() > 0 && name != null && name.length() > 0 && (stored.contains(name) || name.contains(stored));
    }

    private static JSONObject findCity(String cityId) {
        JSONArray array = data();
        for (int i = 0; i < array.length(); i++) {
            JSONObject city = findById(array.optJSONObject(i).optJSONArray("cities"), cityId);
            if (city != null) {
                return city;
            }
        }
        return null;
    }

    private static JSONObject findById(JSONArray array, String id) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i).optString("id").equals(id)) {
                return array.optJSONObject(i);
            }
        }
        return null;
    }

    private static synchronized JSONArray data() {
        if (provinces == null) {
            InputStream in = AddressDBUtil.class.getResourceAsStream("cantons.json");
            if (in == null) {
                throw new IllegalStateException("ctrip/business/database/cantons.json is not on the class path");
            }
            try {
                byte[] bytes = in.readAllBytes();
                in.close();
                provinces = new JSONArray(new String(bytes, StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read cantons.json", e);
            }
        }
        return provinces;
    }
}
