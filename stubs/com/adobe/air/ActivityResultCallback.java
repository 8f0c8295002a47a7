// Stand-in for the Adobe AIR runtime (not served, can't run here): receives the AIR activity's
// results.
package com.adobe.air;

import android.content.Intent;

public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
