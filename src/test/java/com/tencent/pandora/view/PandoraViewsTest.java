package com.tencent.pandora.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class PandoraViewsTest {

	/**
	 * Each name that ResGetUtil looks up (read off its source; the getDrawable/getAnim calls off
	 * Pandora's sources) resolves as ResGetUtil resolves it, keeps R.java's number where R.java
	 * names it, and each layout inflates, each drawable loads.
	 */
	/**
	 * Each name that ResGetUtil looks up (read off its source, and its getDrawable calls off
	 * Pandora's sources) resolves in the app's package as ResGetUtil resolves it, keeps R.java's
	 * number where R.java names it; each layout inflates, each drawable loads.
	 */
	@Test
	public void everyNameThatResGetUtilLooksUpResolves() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		List<String> looked = new ArrayList<>();
		Matcher m = Pattern.compile("loadIdentifierResource\\(resources, \"(\\w+)\", \"(\\w+)\"")
				.matcher(read(Paths.get("src/main/java/com/tencent/pandora/tool/ResGetUtil.java")));
		while (m.find()) {
			looked.add(m.group(2) + "/" + m.group(1));
		}
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java/com/tencent/pandora"))) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				m = Pattern.compile("ResGetUtil\\.getDrawable\\(\\w+,\\s*\"(\\w+)\"").matcher(read(file));
				while (m.find()) {
					looked.add("drawable/" + m.group(1));
				}
			}
		}
		assertEquals(145, looked.size());
		for (String res : looked) {
			String type = res.split("/")[0], name = res.split("/")[1];
			int id = app.getResources().getIdentifier(name, type, app.getPackageName());
			assertNotEquals(res, 0, id);
			try {
				assertEquals(res, Class.forName(R.class.getName() + "$" + type).getField(name).getInt(null), id);
			} catch (NoSuchFieldException notInR) {
			}
			if (type.equals("layout")) {
				LayoutInflater.from(app).inflate(id, new FrameLayout(app), true);
			} else if (type.equals("drawable")) {
				assertEquals(res, name.startsWith("ams_"), app.getDrawable(id) instanceof AnimationDrawable);
			}
		}
	}

	private static String read(Path file) throws Exception {
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}

	/** The list shows the items that fit, scrolls a page at a time and tells each edge once. */
	@Test
	public void horizontalListViewShowsScrollsAndReportsEachEdgeOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HorizontalListView list = new HorizontalListView(activity, null);
		List<Integer> edges = new ArrayList<>();
		list.setBianJieListener(edges::add);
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
		assertEquals(Arrays.asList(0, 2, 0, 1), edges);
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String visible(HorizontalListView list) {
		return "[" + list.getFirstVisiblePosition() + ", " + list.getLastVisiblePosition() + "] "
				+ ((TextView) list.getChildAt(0)).getText();
	}
}
