// A small working replacement of the maker's platform class ctrip.business.citylist.ProvinceCityModel: one
// city of a province.
package ctrip.business.citylist;

public class ProvinceCityModel {

    private final String cityId;
    private final String cityName;

    public ProvinceCityModel(String cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
