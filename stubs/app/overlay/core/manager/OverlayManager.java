package overlay.core.manager;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for an ad SDK's interstitial manager, which is not rebuilt here. It shows no ads:
 * no ad is ever ready, so callers take their no-ad path.
 */
public final class OverlayManager {

	private OverlayManager() {
	}

	public static void init(Context context) {
	}

	public static void attach(Activity activity) {
	}

	public static void register(Activity activity) {
	}

	public static boolean isReady() {
		return false;
	}

	public static void show() {
	}

	public static void pause() {
	}

	public static void resume() {
	}
}
