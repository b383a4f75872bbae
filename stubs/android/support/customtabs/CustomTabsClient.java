// Stand-in for the support library's custom tabs client (not served). The browser that serves
// custom tabs is a host program and there is none here, so binding always fails.
package android.support.customtabs;

import android.content.Context;

public class CustomTabsClient {

    CustomTabsClient() {
    }

    public static boolean bindCustomTabsService(Context context, String packageName,
                                                CustomTabsServiceConnection connection) {
        // Always false in this stub, unlike the support library, which binds the browser's custom
        // tabs service.
        return false;
    }

    public boolean warmup(long flags) {
        return false;
    }

    public CustomTabsSession newSession(CustomTabsCallback callback) {
        return new CustomTabsSession();
    }
}
