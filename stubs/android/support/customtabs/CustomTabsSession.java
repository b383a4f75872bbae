// Stand-in for the support library's custom tabs session (not served).
package android.support.customtabs;

public class CustomTabsSession {

    CustomTabsSession() {
    }
}
