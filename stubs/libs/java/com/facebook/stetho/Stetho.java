// Stand-in for the debug bridge: it only logs.
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public class Stetho {
    public static void initializeWithDefaults(Context context) {
        Log.i("Stetho", "initializeWithDefaults");
    }
}
