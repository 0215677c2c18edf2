/* Stand-in for JPush's InstrumentedActivity (the library can't be had here): a plain Activity, as no push service is rebuilt. */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
