/*
 * Single-method callback that receives an android.net.Uri.
 */
package fusion.uri;

import android.net.Uri;

public interface UriCallback {
    void handleUri(Uri uri);
}
