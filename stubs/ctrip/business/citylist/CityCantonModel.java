// A small working replacement of the maker's platform class ctrip.business.citylist.CityCantonModel: one
// district (canton) of a city; canton is its id.
package ctrip.business.citylist;

public class CityCantonModel {

    private final String canton;
    private final String cantonName;

    public CityCantonModel(String canton, String cantonName) {
        this.canton = canton;
        this.cantonName = cantonName;
    }

    public String getCanton() {
        return canton;
    }

    public String getCantonName() {
        return cantonName;
    }
}
