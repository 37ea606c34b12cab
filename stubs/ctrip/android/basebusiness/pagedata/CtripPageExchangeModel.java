/*
 * Small working replacement of the platform's page exchange model: carries a page's view data (a cache bean)
 * to the next page, in the arguments or intent extras under "CtripBaseExchangeModel". The view data must be
 * Serializable (or Parcelable) when the model is parcelled.
 */
package ctrip.android.basebusiness.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

public class CtripPageExchangeModel implements Parcelable {
    private Object viewData;

    public Object getViewData() {
        return viewData;
    }

    public void setViewData(Object viewData) {
        this.viewData = viewData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(viewData);
    }

    public static final Creator<CtripPageExchangeModel> CREATOR = new Creator<CtripPageExchangeModel>() {
        @Override
        public CtripPageExchangeModel createFromParcel(Parcel source) {
            CtripPageExchangeModel model = new CtripPageExchangeModel();
            model.viewData = source.readValue(CtripPageExchangeModel.class.getClassLoader());
            return model;
        }

        @Override
        public CtripPageExchangeModel[] newArray(int size) {
            return new CtripPageExchangeModel[size];
        }
    };
}
