/*
 * Stand-in for android.support.wearable.activity.WearableActivity of the wearable support
 * library, which is not served here. A plain Activity with only what FinalActivity calls.
 */
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {

    /** Asks for always-on (ambient) mode; there is no ambient mode off a watch, so it does nothing. */
    public void setAmbientEnabled() {
    }
}
