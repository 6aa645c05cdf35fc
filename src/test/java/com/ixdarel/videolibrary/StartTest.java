/*
 * Starts the launcher activity and checks the two ways it can go. With a network it moves to the
 * intro screen, which opens the list after four seconds. When every network is set disconnected,
 * it shows the connection error toast.
 */
package com.ixdarel.videolibrary;

import static com.ixdarel.videolibrary.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsTheIntroForFourSecondsThenTheVideosList() {
		VideoIntro intro = next(start(VideoLibrary.class, null), VideoIntro.class);
		// With Robolectric's default connected network, no error toast is shown.
		assertNull(toast());
		// At 3900 ms the intro has not moved on yet; another 100 ms reaches 4000 and the list
		// starts.
		ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(intro).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		VideosList list = next(intro, VideosList.class);
		// No videos were stored, so the list shows its empty label.
		assertEquals(View.VISIBLE, list.findViewById(R.id.textview_videoslist_novideos).getVisibility());
		System.out.println("Started VideoLibrary, landed on " + list.getClass().getSimpleName());
	}

	@Test
	public void withoutANetworkTheLauncherSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network the manager reports is replaced by a disconnected one, so no network type
		// is left connected.
		for (NetworkInfo network : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					network.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
		start(VideoLibrary.class, null);
		assertEquals(string(R.string.error_connection_needed), toast());
	}
}
