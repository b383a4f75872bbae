// Stand-in for the support library's custom tabs service connection (not served).
package android.support.customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class CustomTabsServiceConnection implements ServiceConnection {

    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client);

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is dropped here, unlike the library, whose client wraps it.
        onCustomTabsServiceConnected(name, new CustomTabsClient());
    }
}
