// A small working replacement of the maker's platform class
// ctrip.business.citylist.model.OtherCantonDataSynchronizeModel: the ids a city or district name resolves to.
package ctrip.business.citylist.model;

public class OtherCantonDataSynchronizeModel {

    public int cityId;
    public int cantonId;
}
