// A small working replacement of the maker's platform interface
// ctrip.base.ui.loadinglayout.CtripLoadingCallBackListener: what a CtripLoadingLayout tells its page about
// the request it shows.
package ctrip.base.ui.loadinglayout;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

public interface CtripLoadingCallBackListener {
    void businessSuccess(String tag, ResponseModel responseModel, boolean isCache);

    void businessFail(String tag, ResponseModel responseModel, boolean isCache);

    void businessCancel(String tag, ResponseModel responseModel);
}
