/*
 * Shadows Activity so that getParent falls back to the parent the framework stored on attach
 * whenever Robolectric's own parent field is empty; the nested Group applies the same to
 * ActivityGroup pages.
 */
package com.meltalio;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: Robolectric's ShadowActivity answers getParent() from a field of its own that only
 * setParent() fills, so a page that a LocalActivityManager embeds (GolfCourseListActivity in
 * NearbyCourseActivity and GolfCourseCollectActivity, the map in it) gets null where a device gives
 * the ActivityGroup. This answers the parent that the system set when it attached the page. The test classes
 * that go there name both classes in @Config(shadows = ...); a global one would hide ShadowActivityGroup,
 * which other tests take from shadowOf.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		// Robolectric's answer is tried first, so a parent set through setParent still wins.
		Activity parent = super.getParent();
		// The platform's mParent field is read by reflection. It is null for a top-level activity,
		// so such pages still get null.
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}

	/** The same for the pages that are ActivityGroups themselves; the rest of ActivityGroup is its own. */
	@Implements(ActivityGroup.class)
	public static class Group extends ShadowEmbeddedActivity {
	}
}
