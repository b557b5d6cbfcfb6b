/*
 * Drives a Robolectric-run UnityPlayerNativeActivity from a script of text commands and prints
 * what each command causes. run creates and resumes the activity and registers an
 * InAppBillingService for the billing bind intent. It then reads the calls file one line at a
 * time: words splits each line, and perform either runs a lifecycle or dialog action or, through
 * call and value, makes a reflective method call. After every step, settle drains the shared
 * background executor and the main looper, so that report sees every dialog shown and activity
 * started; dialogsSeen keeps report from printing a dialog twice.
 */
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.InAppBillingService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity's and Android's part: launches UnityPlayerNativeActivity under Robolectric, binds
 * the Google billing stand-in as Google Play would, then runs the calls file named by -Dcalls.
 * Run it as: mvn -q test -Dtest=UnityHost -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
	/** The intent that com.melrarex.google.Store binds. */
	static final Intent BILLING = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");

	/** A Unity object that receives the activity's lifecycle calls; passed as @listener. */
	public static class Listener
	{
		/**
		 * Each callback only prints its name and arguments, so the output shows which lifecycle
		 * calls reached the listener.
		 */
		public void onCreate(Bundle savedInstanceState) { System.out.println("listener onCreate " + savedInstanceState); }
		public void onStart() { System.out.println("listener onStart"); }
		public void onStop() { System.out.println("listener onStop"); }
		public void onPause() { System.out.println("listener onPause"); }
		public void onResume() { System.out.println("listener onResume"); }
		public void onDestroy() { System.out.println("listener onDestroy"); }
		public void onActivityResult(String requestCode, String resultCode, Intent data)
		{
			System.out.println("listener onActivityResult " + requestCode + " " + resultCode + " " + data);
		}
	}

	/**
	 * A single thread means that submitting an empty task and waiting for it proves every task
	 * queued before it has finished.
	 */
	private final ExecutorService background = Executors.newSingleThreadExecutor();
	private final Listener listener = new Listener();
	private ActivityController<UnityPlayerNativeActivity> controller;
	/**
	 * Number of shown dialogs that report has already printed; it only grows, and report reads the
	 * shown list from this index on.
	 */
	private int dialogsSeen = 0;

	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		// AsyncTask work goes to background instead of Robolectric's default executor, so settle
		// can wait for it.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Create, start and resume run in that order, as on a launch; the controller is kept for
		// perform's lifecycle commands and for report.
		controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).create().start().resume();
		// The first child of the content frame is the view the activity set as its content.
		View content = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("content view " + content);
		// bindService calls made with BILLING are answered by this InAppBillingService instance
		// under the given component name.
		shadowOf(controller.get().getApplication()).setComponentNameAndServiceForBindServiceForIntent(BILLING,
				new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingService(controller.get()));
		// Startup work is settled and reported before the script runs, so its output comes first.
		settle();
		report();
		// The path comes from -Dcalls, or example/calls.txt when the property is not set; the
		// whole file is read before any line runs.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			try {
				Object result = perform(words(line));
				// Settling before printing lets asynchronous effects of the call appear in the
				// same step.
				settle();
				System.out.println("= " + result);
			} catch (Throwable t) {
				settle();
				System.out.println("! " + (t instanceof InvocationTargetException ? t.getCause() : t));
			}
			report();
		}
		background.shutdown();
	}

	/** Runs the background tasks and the main looper until neither has work left. */
	private void settle() throws Exception
	{
		// Three rounds are run because looper work can queue background work and the reverse. Each
		// round waits for every background task queued so far, then idles the main looper, so work
		// handed back and forth more than three times stays queued until the next settle.
		for (int i = 0; i < 3; i++) {
			background.submit(new Runnable() { public void run() { } }).get();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Prints each dialog shown and each activity started since the last report. */
	private void report()
	{
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Example: with three dialogs shown and dialogsSeen at 2, only the dialog at index 2 is
		// printed, and dialogsSeen ends at 3.
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog d = dialogs.get(dialogsSeen);
			// An AlertDialog is printed with its title and message, any other dialog with its
			// title only.
			if (d instanceof AlertDialog) {
				ShadowAlertDialog s = shadowOf((AlertDialog) d);
				System.out.println("dialog \"" + s.getTitle() + "\" \"" + s.getMessage() + "\"");
			} else {
				System.out.println("dialog \"" + shadowOf(d).getTitle() + "\"");
			}
		}
		Intent started;
		// getNextStartedActivity removes each intent it returns, so the loop empties the queue and
		// an activity is never reported twice.
		while ((started = shadowOf(controller.get()).getNextStartedActivity()) != null)
			System.out.println("started " + started + " " + started.getExtras());
	}

	/**
	 * Splits on spaces and tabs, and keeps a quoted run as one word with its quotes, e.g. Foo bar
	 * "a b" 3 gives [Foo, bar, "a b", 3]. A quote counts only at the start of a word, and an
	 * unclosed one throws.
	 */
	static List<String> words(String line)
	{
		List<String> words = new ArrayList<String>();
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			if (c == ' ' || c == '\t') {
				i++;
			} else if (c == '"') {
				int end = line.indexOf('"', i + 1);
				if (end < 0) throw new IllegalArgumentException("unclosed quote: " + line);
				// end + 1 keeps the closing quote, so value can see that the word was quoted and
				// strip both quotes.
				words.add(line.substring(i, end + 1));
				i = end + 1;
			} else {
				int end = i;
				while (end < line.length() && line.charAt(end) != ' ' && line.charAt(end) != '\t') end++;
				words.add(line.substring(i, end));
				i = end;
			}
		}
		return words;
	}

	/**
	 * The first word is a command or, otherwise, a class name followed by a method name and its
	 * arguments. start maps to restart, which brings a stopped activity back, and result sends two
	 * int codes with an empty Intent. click positive presses the positive button and any other
	 * second word the negative one. A line holding only a class name throws at w.get(1), and run
	 * prints that failure.
	 */
	private Object perform(List<String> w) throws Exception
	{
		String first = w.get(0);
		if (first.equals("pause")) controller.pause();
		else if (first.equals("resume")) controller.resume();
		else if (first.equals("stop")) controller.stop();
		else if (first.equals("start")) controller.restart();
		else if (first.equals("destroy")) controller.destroy();
		else if (first.equals("result"))
			shadowOf(controller.get()).callOnActivityResult(Integer.parseInt(w.get(1)), Integer.parseInt(w.get(2)), new Intent());
		else if (first.equals("click"))
			ShadowAlertDialog.getLatestAlertDialog().getButton(w.get(1).equals("positive") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		else if (first.equals("dismiss")) ShadowDialog.getLatestDialog().dismiss();
		else return call(Class.forName(first), w.get(1), w.subList(2, w.size()));
		// Commands have no value of their own, so run prints "= done" for them.
		return "done";
	}

	/**
	 * Calls a method by name as Unity's AndroidJavaClass.CallStatic does, preferring String and
	 * Object parameters. A String[] parameter takes a comma-separated word.
	 */
	private Object call(Class<?> type, String name, List<String> args) throws Exception
	{
		Method best = null;
		Object[] bestValues = null;
		// Starting at -1 lets an overload with no String or Object parameters still be chosen.
		int bestScore = -1;
		for (Method m : type.getDeclaredMethods()) {
			// Only overloads with this name and exactly as many parameters as there are argument
			// words are tried.
			if (!m.getName().equals(name) || m.getParameterCount() != args.size()) continue;
			Object[] values = new Object[args.size()];
			int score = 0;
			try {
				for (int i = 0; i < values.length; i++) {
					Class<?> p = m.getParameterTypes()[i];
					if (p == String.class || p == Object.class) score++;
					values[i] = value(p, args.get(i));
				}
			} catch (IllegalArgumentException e) {
				// A word that value cannot convert rules this overload out rather than failing the
				// call.
				continue;
			}
			// Strict > keeps the earliest of overloads with equal scores, in getDeclaredMethods
			// order. Example: for f(String) and f(int) with the word 5, f(String) scores 1 and
			// f(int) 0, so f(String) receives "5".
			if (score > bestScore) {
				best = m;
				bestValues = values;
				bestScore = score;
			}
		}
		if (best == null) throw new NoSuchMethodException(type.getName() + "." + name + " with " + args.size() + " arguments");
		best.setAccessible(true);
		Object target = null;
		// An instance method runs on the current activity when it has the right type; otherwise on
		// a new object from the no-argument constructor, and getDeclaredConstructor throws if
		// there is none.
		if (!Modifier.isStatic(best.getModifiers())) {
			if (type.isInstance(UnityPlayer.currentActivity)) {
				target = UnityPlayer.currentActivity;
			} else {
				Constructor<?> c = type.getDeclaredConstructor();
				c.setAccessible(true);
				target = c.newInstance();
			}
		}
		Object result = best.invoke(target, bestValues);
		// A void method yields "done", so its output matches a command's.
		return best.getReturnType() == void.class ? "done" : result;
	}

	/**
	 * A word failing to fit p throws IllegalArgumentException. Integer.valueOf's
	 * NumberFormatException is a subclass of it, so the word abc rules out an int overload.
	 * Boolean.valueOf never throws and gives false for anything but true in any case. A String[]
	 * parameter gets "a,b" as {a, b}.
	 */
	private Object value(Class<?> p, String word)
	{
		if (word.equals("@null")) return null;
		// The special words are matched on the raw word, so the quoted "@null" reaches the method
		// as the text @null.
		Object special = word.equals("@activity") ? UnityPlayer.currentActivity : word.equals("@listener") ? listener : null;
		String text = word.startsWith("\"") ? word.substring(1, word.length() - 1) : word;
		if (special != null) {
			if (!p.isInstance(special)) throw new IllegalArgumentException(word);
			return special;
		}
		if (p == String.class || p == Object.class) return text;
		if (p == int.class) return Integer.valueOf(text);
		if (p == boolean.class) return Boolean.valueOf(text);
		if (p == String[].class) return text.split(",");
		throw new IllegalArgumentException(word);
	}
}
