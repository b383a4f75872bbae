// Stand-in for the support library's custom tabs callback (not served).
package android.support.customtabs;

public class CustomTabsCallback {
}
