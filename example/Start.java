// Starts the app under Robolectric, the Android host here, and plays Unity's part: it launches the
// manifest's launcher activity (or the one a first line "start ActivityName" names), follows each
// activity the app starts, then runs the command file (-Dcommands, default example/commands.txt),
// one step a line:
//   Class.method arg ...   calls that public static method of a project class, as Unity would
//   click LABEL            presses what shows LABEL on the dialog or screen shown
//   type TEXT              types into the edit field shown
//   radio RESULT           the phone's radio reports the last SMS: "sent", or a failure code
// After each step it prints what came back: Unity messages, toasts, dialogs, SMS, activities.
// Run: mvn -q -Pstart test -Dcommands=example/commands.txt
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs as one JUnit test under the Robolectric runner, so the Android classes and their shadows
 * are real here; the fields below carry state from one step to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Prefixes that call tries in this order. The first prefix whose class loads wins, so a class
	 * name found under two prefixes resolves to the earlier one.
	 */
	private static final String[] PACKAGES = { "com.nordanix.android.glucnIAP.", "com.nordanix.plugins.AUnityInstaller.",
			"com.nordanix.plugins.", "com.nordanix.android.glucn.WebRequest.", "com.nordanix.android.glucn.MMSDK.",
			"com.nordanix.android.glucn._91.", "com.nordanix.android.glucn.MM.", "com.nordanix.android.glucn.CM.",
			"com.nordanix.android.glucn.CT." };
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every activity opened, in start order, and never removed. top scans it from the end.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	/**
	 * The SMS that report last saw. It is compared by identity so the same send is not printed
	 * twice, and radio answers its sent intent.
	 */
	private ShadowSmsManager.TextSmsParams lastSms;
	/**
	 * Counts of Unity log items, toasts and dialogs already printed. report prints only from these
	 * indices on, so each entry shows once.
	 */
	private int unitySeen, toastsSeen, dialogsSeen;

	@Test
	public void start() throws Exception {
		// The list is copied into a mutable one because a leading start line is removed before the
		// steps run.
		List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get(System.getProperty("commands", "example/commands.txt"))));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// For "start MainActivity", substring(6) gives "MainActivity", which activityNamed turns
		// into the full manifest name.
		if (!lines.isEmpty() && lines.get(0).startsWith("start "))
			launch = new Intent().setClassName(app, activityNamed(lines.remove(0).substring(6).trim()));
		open(launch);
		// At start, follow waits up to five quiet seconds, or less once
		// UnityPlayer.currentActivity is set.
		follow(5000, true);
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			try {
				step(line.trim());
			} catch (Exception e) {
				// Reflection wraps the called method's own exception, so its cause is printed. A
				// failing step does not stop the later ones.
				System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
			}
			// Gives callbacks that the step posted to the main looper time to run, and prints what
			// they show.
			follow(600, false);
		}
	}

	private String activityNamed(String name) throws Exception {
		// Matching on "." plus the name keeps "Main" from matching "OtherMain". The first match in
		// manifest order wins.
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
			if (info.name.endsWith("." + name))
				return info.name;
		throw new IllegalArgumentException("no activity " + name);
	}

	private void open(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		System.out.println("activity started: " + name.substring(name.lastIndexOf('.') + 1));
		// setup drives the activity through its lifecycle until it is resumed and visible, as a
		// launched screen would be.
		activities.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
	}

	// Runs the main looper, opening each activity started, until nothing new starts for waitMs
	// (at start: or the game is up).
	private void follow(long waitMs, boolean untilGame) throws Exception {
		// The wall-clock deadline restarts whenever an activity opens, so each link of a launch
		// chain gets the full wait. With waitMs 600, a launch at 500 ms moves the end to 1100 ms.
		long deadline = System.currentTimeMillis() + waitMs;
		while (System.currentTimeMillis() < deadline && !(untilGame && UnityPlayer.currentActivity != null)) {
			// Advances the looper clock 20 ms and runs the tasks that fall due. The sleep below
			// lets real time pass, because the deadline is measured in wall-clock time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			report();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				open(next);
				deadline = System.currentTimeMillis() + waitMs;
			} else {
				Thread.sleep(20);
			}
		}
		// When the loop body never runs, as when the game is already up, this is the only report.
		report();
	}

	private void report() {
		List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
		for (; unitySeen < unity.size(); unitySeen++)
			System.out.println("Unity: " + unity.get(unitySeen).msg);
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++)
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog dialog = dialogs.get(dialogsSeen);
			StringBuilder text = new StringBuilder("dialog:");
			if (dialog instanceof AlertDialog) {
				CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
				text.append(title == null || title.length() == 0 ? "" : " [" + title + "]").append(" ").append(shadowOf((AlertDialog) dialog).getMessage());
				// The button constants run from negative (-2) to positive (-1), so the neutral
				// button (-3) is not listed. A dialog that is not an AlertDialog prints as a bare
				// "dialog:".
				for (int button = AlertDialog.BUTTON_NEGATIVE; button <= AlertDialog.BUTTON_POSITIVE; button++)
					if (((AlertDialog) dialog).getButton(button) != null && ((AlertDialog) dialog).getButton(button).isShown())
						text.append(" (").append(((AlertDialog) dialog).getButton(button).getText()).append(")");
			}
			System.out.println(text);
		}
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// Only the latest send is kept, so two sends between reports print only the second.
		if (sms != null && sms != lastSms)
			System.out.println("SMS to " + sms.getDestinationAddress() + ": " + sms.getText());
		lastSms = sms;
	}

	private void step(String line) throws Exception {
		if (line.startsWith("click ")) {
			click(line.substring(6));
		} else if (line.startsWith("type ")) {
			// Takes the first shown EditText of the top activity, depth first. A dialog's field is
			// not searched, and when there is none, setText throws and the error is printed.
			EditText edit = find(top().getWindow().getDecorView(), EditText.class, null);
			edit.setText(line.substring(5));
		} else if (line.startsWith("radio ")) {
			String result = line.substring(6).trim();
			// Needs an SMS that report has already seen. "radio sent" sends RESULT_OK (-1), and
			// "radio 1" sends code 1.
			PendingIntent sent = lastSms.getSentIntent();
			sent.send(app, result.equals("sent") ? Activity.RESULT_OK : Integer.parseInt(result), null);
		} else {
			call(line);
		}
	}

	private Activity top() {
		for (int i = activities.size() - 1; i >= 0; i--)
			if (!activities.get(i).isFinishing())
				return activities.get(i);
		throw new IllegalStateException("no activity on screen");
	}

	// Presses the view that shows the label, with a touch at its centre.
	private void click(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed latest dialog falls back to the top activity's window.
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
		TextView view = find(root, TextView.class, label);
		if (view == null)
			throw new IllegalArgumentException("nothing shows " + label);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// For a view at (100,200) that is 80 by 40, the touch lands at (140,220).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Dispatching from the root lets the hierarchy route the touch the way a real tap would,
		// with down and then up 50 ms later.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
		// Pre-order depth-first search that returns the first match. When text is given, the view
		// is cast to TextView, so only TextView types may be searched with text.
		if (type.isInstance(view) && view.isShown() && (text == null || text.equals(((TextView) view).getText().toString())))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null)
				return found;
		}
		return null;
	}

	private void call(String line) throws Exception {
		List<String> words = new ArrayList<String>();
		// A quoted run becomes one word without its quotes: Foo.bar "a b" 3 gives Foo.bar, a b and
		// 3. A quoted empty string gives an empty word.
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find())
			words.add(m.group(1) != null ? m.group(1) : m.group(2));
		String target = words.remove(0);
		// For "GlucnIAP.init", the class part "GlucnIAP" is tried under each prefix and the method
		// name is "init".
		int dot = target.lastIndexOf('.');
		Class<?> cls = null;
		for (String pkg : PACKAGES) {
			try {
				cls = Class.forName(pkg + target.substring(0, dot));
				break;
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		// Overloads are tried in getMethods order. The first one with a matching parameter count
		// whose arguments all convert is called.
		for (Method method : cls.getMethods()) {
			if (!method.getName().equals(target.substring(dot + 1)) || method.getParameterCount() != words.size())
				continue;
			Object[] args = new Object[words.size()];
			try {
				for (int i = 0; i < args.length; i++)
					args[i] = convert(words.get(i), method.getParameterTypes()[i]);
			} catch (IllegalArgumentException e) {
				// A word that does not convert rejects only this overload, and the search goes on.
				continue;
			}
			Object result = method.invoke(null, args);
			if (method.getReturnType() != void.class)
				System.out.println("returned: " + result);
			return;
		}
		throw new IllegalArgumentException("no method " + line);
	}

	private static Object convert(String word, Class<?> type) {
		if (type == String.class)
			return word;
		if (type == String[].class)
			return word.isEmpty() ? new String[0] : word.split(",");
		if (type == int.class)
			return Integer.parseInt(word);
		if (type == long.class)
			return Long.parseLong(word);
		if (type == float.class)
			return Float.parseFloat(word);
		// Only the exact words "true" and "false" convert. Any other word, and any type not listed
		// here, ends at the throw below.
		if (type == boolean.class && (word.equals("true") || word.equals("false")))
			return Boolean.parseBoolean(word);
		throw new IllegalArgumentException(word);
	}
}
