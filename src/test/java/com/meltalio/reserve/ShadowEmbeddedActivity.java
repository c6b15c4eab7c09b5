package com.meltalio.reserve;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: Robolectric's ShadowActivity answers getParent() from a field of its own that only
 * setParent() fills, so a page that a LocalActivityManager embeds (GolfCourseListActivity in
 * NearbyCourseActivity and GolfCourseCollectActivity, the map in it) gets null where a device gives
 * the ActivityGroup. This answers the parent that the system set when it attached the page. Name both
 * classes in @Config(shadows = ...).
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

	@RealObject
	private Activity page;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(page, "mParent");
	}

	/** The same for the pages that are ActivityGroups themselves; the rest of ActivityGroup is its own. */
	@Implements(ActivityGroup.class)
	public static class Group extends ShadowEmbeddedActivity {
	}
}
