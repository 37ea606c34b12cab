// A small working replacement of the maker's platform class ctrip.business.citylist.ProvinceModel: one
// province of the address data.
package ctrip.business.citylist;

public class ProvinceModel {

    private final String id;
    private final String name;

    public ProvinceModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
