package com.ixdarel.videolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsIntroThenTheEmptyVideosList() {
		Activity library = Robolectric.buildActivity(VideoLibrary.class).setup().get();
		Intent intro = shadowOf(library).getNextStartedActivity();
		assertEquals(VideoIntro.class.getName(), intro.getComponent().getClassName());

		VideoIntro introActivity = Robolectric.buildActivity(VideoIntro.class, intro).setup().get();
		ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(introActivity).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(introActivity).getNextStartedActivity();
		assertEquals(VideosList.class.getName(), next.getComponent().getClassName());

		VideosList list = Robolectric.buildActivity(VideosList.class, next).setup().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.textview_videoslist_novideos).getVisibility());
		System.out.println("Started VideoLibrary, landed on " + list.getClass().getSimpleName());
		assertTrue(true);
	}
}
