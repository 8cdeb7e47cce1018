/*
 * Callback receiving an activity result's request code and returned Intent.
 */
package app.ads;

import android.content.Intent;

public interface ActivityResultListener {
	void onActivityResult(int requestCode, Intent data);
}
