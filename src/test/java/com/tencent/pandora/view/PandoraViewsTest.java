/*
 * Two UI tests. The first checks that the int ids which ResGetUtil resolves by name point at real
 * resources that agree with R, that its layouts inflate, and that the drawables the screens fetch
 * by name load. The second lays out a HorizontalListView of 100-pixel items in a 300-pixel
 * activity, scrolls it both ways, and records what its edge listener reports.
 */
package com.tencent.pandora.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.game.VXDGame.R;
import com.tencent.pandora.tool.ResGetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PandoraViewsTest {

	/**
	 * ResGetUtil.init finds every name that it looks up (only the two fields that it never looks
	 * up stay 0), each keeps R.java's number where R.java names it, each layout inflates, and the
	 * drawables that the screens fetch by name load, the buy button's and the loading one animated.
	 */
	@Test
	public void everyNameThatResGetUtilLooksUpResolves() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ResGetUtil.init(app);
		List<String> unresolved = new ArrayList<>();
		for (Field field : ResGetUtil.class.getFields()) {
			// Public fields that are not int become -1 and are skipped, so only the int id fields
			// are checked.
			int id = field.getType() == int.class ? field.getInt(null) : -1;
			// An id of 0 means init found no resource under that field's name.
			if (id == 0) {
				unresolved.add(field.getName());
			} else if (id > 0) {
				String type = app.getResources().getResourceTypeName(id), name = app.getResources().getResourceEntryName(id);
				try {
					// R's nested class is named after the resource type, for example R$layout, and
					// its constant must equal the resolved id. Resources that R does not name end
					// up in the empty catch and are not compared.
					assertEquals(name, Class.forName(R.class.getName() + "$" + type).getField(name).getInt(null), id);
				} catch (NoSuchFieldException notInR) {
				}
				if (type.equals("layout")) {
					// Inflating into a throwaway FrameLayout with attach set to true makes a
					// broken layout throw here.
					LayoutInflater.from(app).inflate(id, new FrameLayout(app), true);
				}
			}
		}
		// Exactly these two fields may stay unresolved; any other unresolved name fails the test.
		assertEquals(Arrays.asList("ams_title_star_anim", "lucky_star_confirm"), unresolved);
		for (String name : Arrays.asList("ams_get_luckey_star", "ams_loading_ui", "pandora_default_one")) {
			// Drawables whose names start with "ams_" are expected to be AnimationDrawables, and
			// pandora_default_one is expected not to be.
			assertEquals(name, name.startsWith("ams_"), app.getDrawable(ResGetUtil.getDrawable(app, name)) instanceof AnimationDrawable);
		}
	}

	/** The list shows the items that fit, scrolls a page at a time and tells each edge once. */
	@Test
	public void horizontalListViewShowsScrollsAndReportsEachEdgeOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HorizontalListView list = new HorizontalListView(activity, null);
		List<Integer> edges = new ArrayList<>();
		list.setBianJieListener(edges::add);
		// A width of 300 holds three 100-pixel items, so positions 0 to 2 are visible first.
		activity.setContentView(list, new ViewGroup.LayoutParams(300, 100));
		list.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b", "c", "d", "e", "f", "g")) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = new TextView(getContext());
				item.setWidth(100);
				item.setText(getItem(position));
				return item;
			}
		});
		settle();
		assertEquals("[0, 2] a", visible(list));
		// A single scrollRight moves a whole page, from 0–2 to 3–5. The next two scrolls stop at
		// the end, where 4–6 is visible.
		list.scrollRight();
		settle();
		assertEquals("[3, 5] d", visible(list));
		list.scrollRight();
		settle();
		list.scrollRight();
		settle();
		assertEquals("[4, 6] e", visible(list));
		list.scrollLeft();
		settle();
		list.scrollLeft();
		settle();
		list.scrollLeft();
		settle();
		assertEquals("[0, 2] a", visible(list));
		// The edge listener reports exactly 0, 2, 0, 1 over this run, and extra scrolls at an end
		// add nothing more.
		assertEquals(Arrays.asList(0, 2, 0, 1), edges);
	}

	private static void settle() {
		// Advances the main looper by one second of clock time, so work it posted with a delay of
		// up to a second also runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String visible(HorizontalListView list) {
		// Child 0 is the leftmost view laid out, so its text names the first visible item.
		return "[" + list.getFirstVisiblePosition() + ", " + list.getLastVisiblePosition() + "] "
				+ ((TextView) list.getChildAt(0)).getText();
	}
}
