package com.kt.SpermWarWorldWide_G;

import android.app.Activity;

/**
 * The game's main activity. The game's own screen is not part of this code: it only opens.
 */
public class SpermWarWorldWide extends Activity {
}
