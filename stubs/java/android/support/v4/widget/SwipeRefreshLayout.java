/* Stand-in for support-v4's SwipeRefreshLayout, which the served r7 lacks: the app uses it only as a field type. */
package android.support.v4.widget;

/**
 * Unlike support-v4's, it extends no ViewGroup.
 */
public class SwipeRefreshLayout {
}
