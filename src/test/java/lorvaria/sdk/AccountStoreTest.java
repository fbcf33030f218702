/*
 * Checks GDsdk's local account store. Saves list newest first, and saving an existing openId
 * updates that entry in place and moves it to the front. Deleting by account name removes the
 * entry. The test also expects getLastUserData to be null before any save and after the most
 * recent account is deleted, even while another account remains.
 */
package lorvaria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.manager.GDsdk;
import org.junit.Test;

public class AccountStoreTest extends SdkTestBase {

    /**
     * Builds an account whose password is "secret" followed by the openId; for example, openId 1
     * gives "secret1".
     */
    private static InfoBean user(long openId, String account, long timestamp) {
        InfoBean bean = new InfoBean();
        bean.setOpenId(openId);
        bean.setAccount(account);
        bean.setPassword("secret" + openId);
        bean.setTimestamp(timestamp);
        bean.setZhtype(4);
        return bean;
    }

    @Test
    public void storesListsUpdatesAndDeletesAccounts() {
        initSdk();
        assertNull(GDsdk.getLastUserData());

        GDsdk.saveUserData(user(1, "first01", 100));
        GDsdk.saveUserData(user(2, "second02", 200));
        assertEquals("second02", GDsdk.getLastUserData().get(0).getAccount());

        // the same openId is updated in place, newest first
        InfoBean again = user(1, "first01", 300);
        again.setBindPhone("13800138000");
        GDsdk.saveUserData(again);
        List<InfoBean> all = GDsdk.getAllAccount();
        assertEquals(2, all.size());
        assertEquals("first01", all.get(0).getAccount());
        assertEquals("13800138000", all.get(0).getBindPhone());
        assertEquals("secret1", GDsdk.getLastUserData().get(0).getPassword());

        GDsdk.deleteData("first01");
        assertEquals(1, GDsdk.getAllAccount().size());
        assertNull(GDsdk.getLastUserData());
    }
}
