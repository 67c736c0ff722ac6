/*
 * Robolectric tests for MainChooseActivity. They check that its two buttons open the camera and
 * gallery screens, that the banner container gets ad height only with Wi-Fi or mobile connected,
 * and that an interstitial error leads to a StartApp ad. Network state is written into the
 * ConnectivityManager shadow before each activity starts, since the tests expect the banner height
 * to follow the state the screen starts with. The network and started helpers are shared with
 * CameraImageActivityTest.
 */
package belbetec.thermalvision.camera.fun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.startapp.android.publish.StartAppAd;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainChooseActivityTest {

	/** Android names every network type; Robolectric's own network infos have no name. */
	static void network(int type, String typeName, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		// Replaces whatever info the manager held for this type, so later calls can switch one
		// type on or off.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
	}

	/** Replaces Robolectric's two default networks with named, unconnected ones. */
	@Before
	public void setUp() {
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
		network(ConnectivityManager.TYPE_WIFI, "WIFI", false);
	}

	private static MainChooseActivity start() {
		return Robolectric.buildActivity(MainChooseActivity.class).setup().get();
	}

	static String started(Activity activity) {
		// Pops the next started intent, so each call uses up one start; two checks in a row need
		// two starts.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void buttonsOpenCameraAndGalleryScreens() {
		MainChooseActivity activity = start();
		activity.findViewById(R.id.cam_button).performClick();
		assertEquals(CameraImageActivity.class.getName(), started(activity));
		activity.findViewById(R.id.gal_button2).performClick();
		assertEquals(GalleryImageActivity.class.getName(), started(activity));
	}

	@Test
	public void bannerContainerHasAdHeightOnlyWithWifiOrMobile() {
		int adHeight = (int) RuntimeEnvironment.getApplication().getResources().getDimension(R.dimen.fb_ad_height);
		network(ConnectivityManager.TYPE_ETHERNET, "ETHERNET", true);
		// A connected Ethernet network alone is expected to leave the container at height 0.
		assertEquals(0, start().findViewById(R.id.main_relative).getLayoutParams().height);
		network(ConnectivityManager.TYPE_WIFI, "WIFI", true);
		assertEquals(adHeight, start().findViewById(R.id.main_relative).getLayoutParams().height);
		// Wi-Fi is switched off again so the last check sees mobile as the only connection.
		network(ConnectivityManager.TYPE_WIFI, "WIFI", false);
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
		assertEquals(adHeight, start().findViewById(R.id.main_relative).getLayoutParams().height);
	}

	@Test
	public void bannerIsAddedAndStartAppAdShowsAfterInterstitialError() {
		MainChooseActivity activity = start();
		// The banner view is expected as the first child of the container.
		assertTrue(((ViewGroup) activity.findViewById(R.id.main_relative)).getChildAt(0) instanceof AdView);
		final int[] shown = new int[1];
		// The StartAppAd is swapped for a counter after start but before the looper runs;
		// InterstitialAd.loadAd posts onError to the main looper, so the error arrives only when
		// the looper idles.
		activity.startAppAd = new StartAppAd(activity) {
			@Override
			public void showAd() {
				shown[0]++;
			}
		};
		// Idling one second runs the posted error, after which showAd is expected exactly once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, shown[0]);
	}
}
