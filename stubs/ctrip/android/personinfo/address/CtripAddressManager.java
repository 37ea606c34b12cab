/*
 * Small working replacement of the platform's address-book cache: downloads the traveller's addresses from
 * the back end, keeps them with their loading state and tells the registered listener when a download ends.
 * CommonInfoSender puts the list the back end answers after each add, edit or delete.
 */
package ctrip.android.personinfo.address;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.personinfo.DownloaderStateEnum;
import ctrip.android.personinfo.OperateStateEnum;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;

import java.util.ArrayList;

public class CtripAddressManager {
    private static CtripAddressManager instance = new CtripAddressManager();
    private ArrayList<CustomerAddressItemModel> addressList;
    private DownloaderStateEnum readState = DownloaderStateEnum.notLoad;
    private GetAddressListInterface listener;

    public static CtripAddressManager getInstance() {
        return instance;
    }

    /**
     * Forgets the cached list, as after a log-out; tests call it with BookingServer.reset().
     */
    public static void reset() {
        instance = new CtripAddressManager();
    }

    public void registGetAddressData(GetAddressListInterface listener) {
        this.listener = listener;
    }

    /**
     * Null until the first download succeeded.
     */
    public ArrayList<CustomerAddressItemModel> getAddressList() {
        return addressList;
    }

    public DownloaderStateEnum getLoadingState(OperateStateEnum operate, String key) {
        return readState;
    }

    /**
     * Downloads the list unless it is loaded and force is false; the listener hears the result either way.
     */
    public void download(boolean force) {
        if (!force && readState == DownloaderStateEnum.isLoadingSuccess) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyListener(true, null);
                }
            });
            return;
        }
        if (readState == DownloaderStateEnum.isLoading) {
            return;
        }
        readState = DownloaderStateEnum.isLoading;
        BusinessRequestEntity request = new BusinessRequestEntity(new JSONObject(), JSONObject.class);
        request.setServiceCode("GetAddressList");
        SOTPClient.getInstance().sendSOTPRequest(request, new SOTPClient.SOTPCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SOTPClient.SOTPError error) {
                if (error == null) {
                    setAddressList((JSONObject) response.getResponseBean());
                } else {
                    readState = DownloaderStateEnum.isLoadingFail;
                }
                notifyListener(error == null, response);
            }
        });
    }

    public void setAddressList(JSONObject answer) {
        addressList = new ArrayList<>(answer.getJSONArray("addressList").toJavaList(CustomerAddressItemModel.class));
        readState = DownloaderStateEnum.isLoadingSuccess;
    }

    private void notifyListener(boolean success, BusinessResponseEntity response) {
        if (listener != null) {
            listener.GetAddressFinished(success, response);
        }
    }
}
