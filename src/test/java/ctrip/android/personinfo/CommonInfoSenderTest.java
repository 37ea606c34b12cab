package ctrip.android.personinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.GetAddressListInterface;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.interfaces.ICommonInfoSotpCallback;
import ctrip.android.personinfo.invoice.model.InvoiceTitleManagerCacheBean;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;
import ctrip.business.server.BookingServer;
import ctrip.business.userinfo.CustomerUserInvoiceModel;

@RunWith(RobolectricTestRunner.class)
public class CommonInfoSenderTest {

    /** What the callbacks heard: "token" on success, "token:code" on failure. */
    private final List<String> heard = new ArrayList<>();

    private final ICommonInfoSotpCallback callback = new ICommonInfoSotpCallback() {
        @Override
        public void onResponse(String token, BusinessResponseEntity response, SOTPClient.SOTPError error) {
            heard.add(error == null ? token : token + ":" + error.errorCode);
        }
    };

    @Before
    public void setUp() {
        BookingServer.reset();
        CtripAddressManager.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAddedAddressIsKeptAndListedByTheAddressManager() {
        CustomerAddressItemModel address = new CustomerAddressItemModel();
        address.recipient = "李四";
        address.mobilephone = "13900139000";
        address.provinceName = "广东";
        address.cityName = "广州";
        address.cantonName = "天河区";
        address.address = "体育西路1号";
        String token = CommonInfoSender.getInstance().sendAddAddress(address, "2", callback);
        idle();
        assertEquals(token, heard.get(0));
        assertTrue(address.inforID > 0);

        // a fresh manager downloads the list from the back end and tells its listener
        CtripAddressManager.reset();
        final List<Boolean> finished = new ArrayList<>();
        CtripAddressManager.getInstance().registGetAddressData(new GetAddressListInterface() {
            @Override
            public void GetAddressFinished(boolean success, BusinessResponseEntity response) {
                finished.add(success);
            }
        });
        assertNull(CtripAddressManager.getInstance().getAddressList());
        CtripAddressManager.getInstance().download(false);
        assertEquals(DownloaderStateEnum.isLoading, CtripAddressManager.getInstance().getLoadingState(OperateStateEnum.Read, null));
        idle();
        assertEquals(1, finished.size());
        assertTrue(finished.get(0));
        assertEquals(DownloaderStateEnum.isLoadingSuccess, CtripAddressManager.getInstance().getLoadingState(OperateStateEnum.Read, null));
        List<CustomerAddressItemModel> listed = CtripAddressManager.getInstance().getAddressList();
        assertEquals(1, listed.size());
        assertEquals(address.inforID, listed.get(0).inforID);
        assertEquals("李四", listed.get(0).recipient);
        assertEquals("广州", listed.get(0).cityName);
        assertEquals("体育西路1号", listed.get(0).address);
    }

    @Test
    public void anAddedInvoiceTitleIsListedWithItsTaxNumber() {
        CustomerUserInvoiceModel title = new CustomerUserInvoiceModel();
        title.title = "上海某某科技有限公司";
        title.titleType = "2";
        title.taxpayerNumber = "91310000MA1FL0XX1Q";
        InvoiceTitleManagerCacheBean added = new InvoiceTitleManagerCacheBean();
        String addToken = CommonInfoSender.getInstance().sendAddInvoiceTitle(added, title, callback);
        idle();
        assertEquals(addToken, heard.get(0));
        assertTrue(added.isExecuteSuccess);

        InvoiceTitleManagerCacheBean listed = new InvoiceTitleManagerCacheBean();
        String listToken = CommonInfoSender.getInstance().sendGetInvoiceTitleList(listed, callback);
        idle();
        assertEquals(listToken, heard.get(1));
        assertTrue(listed.isExecuteSuccess);
        assertEquals(1, listed.invoiceTitleList.size());
        CustomerUserInvoiceModel kept = listed.invoiceTitleList.get(0);
        assertTrue(kept.inforID > 0);
        assertEquals("上海某某科技有限公司", kept.title);
        assertEquals("91310000MA1FL0XX1Q", kept.taxpayerNumber);
    }
}
