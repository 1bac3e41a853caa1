/*
 * Drives the plug-in from a script. The test boots UnityPlayerActivity under Robolectric, then
 * runs each non-blank line not starting with # either as a host answer (result, grant, deny) or as
 * a reflective call to a public static method. Echoes, return values and errors are printed to
 * standard output. After every line it drains the main looper, builds a PermissionActivity for any
 * started intent that targets it, and remembers the last screen started for result; later result,
 * grant and deny lines act on these. A result or grant line with nothing to act on fails, and the
 * failure is printed like any other.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.unity3d.player.permissions.PermissionActivity;
import com.unity3d.player.permissions.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The start: Android (Robolectric) launches UnityPlayerActivity, then the game's calls are read
 * from the file named by -Dcalls, one a line, "Class.method arg ...", and the host's answers:
 * "result CODE key=value ..." to the screen last started for result, "grant" or "deny" to the
 * permission dialog. Run with: mvn -q test -Dtest=StartApp -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The class part of a call is looked up in these packages in this order, so a simple name
     * found in an earlier package wins.
     */
    private static final String[] PACKAGES = {"com.unity3d.player.", "com.unity3d.player.utilities.", "com.unity3d.player.permissions."};

    private UnityPlayerActivity activity;
    private ShadowActivity.IntentForResult lastForResult;
    private PermissionActivity permissionActivity;

    @Test
    public void start() throws Exception {
        // Sends Robolectric's log lines to standard output, where they appear among the script's
        // echoes.
        ShadowLog.stream = System.out;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                run(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            // Drains posted work so that callbacks and activities started by the line are visible
            // to the collection below.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            // Consumes every started intent. Only those whose component is PermissionActivity are
            // built, each replacing the previous one, so grant and deny answer the newest dialog.
            while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("started " + started);
                if (PermissionActivity.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) {
                    permissionActivity = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
                }
            }
            ShadowActivity.IntentForResult forResult;
            // Keeps only the newest start-for-result, so a result line answers the screen started
            // most recently.
            while ((forResult = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                lastForResult = forResult;
            }
        }
    }

    private void run(String line) throws Exception {
        String[] words = line.split(" ");
        // Second word is the int result code; extras begin at the third word.
        if (words[0].equals("result")) {
            Intent data = new Intent();
            for (String extra : Arrays.copyOfRange(words, 2, words.length)) {
                // The limit of 2 keeps any later = inside the value. For example, "result -1
                // url=a=b" gives extra url with value a=b.
                String[] pair = extra.split("=", 2);
                data.putExtra(pair[0], pair[1]);
            }
            shadowOf(activity).callOnActivityResult(lastForResult.requestCode, Integer.parseInt(words[1]), data);
        } else if (words[0].equals("grant") || words[0].equals("deny")) {
            // The request that the newest PermissionActivity last made to the system.
            ShadowActivity.PermissionsRequest request = shadowOf(permissionActivity).getLastRequestedPermission();
            // New int arrays start at 0, which is PERMISSION_GRANTED. Grant therefore leaves the
            // array as is, but also grants in the application so later checks see it. Deny fills
            // every slot with PERMISSION_DENIED.
            int[] results = new int[request.requestedPermissions.length];
            if (words[0].equals("grant")) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            // Delivers the answer to the dialog's handler, as the system would after the user
            // chooses.
            permissionActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else {
            call(line);
        }
    }

    /** Calls the first public static method of that name whose parameters the words convert to. */
    private void call(String line) throws Exception {
        // For example, "Report.report level_up {}" gives name Report.report, class part Report and
        // method name report.
        String name = line.split(" ", 2)[0];
        String simpleClass = name.substring(0, name.lastIndexOf('.'));
        for (String pkg : PACKAGES) {
            Class<?> type;
            try {
                type = Class.forName(pkg + simpleClass);
            } catch (ClassNotFoundException e) {
                continue;
            }
            // getMethods lists public methods, inherited ones included; the static and name check
            // below filters them.
            Method[] methods = type.getMethods();
            // fewest parameters first: the game's own overloads take no Context
            Arrays.sort(methods, Comparator.comparingInt(Method::getParameterCount));
            for (Method method : methods) {
                if (!Modifier.isStatic(method.getModifiers()) || !method.getName().equals(name.substring(name.lastIndexOf('.') + 1))) {
                    continue;
                }
                Object[] args = convert(method.getParameterTypes(), line);
                // A null means the words don't fit this overload, so the next one of the same name
                // is tried.
                if (args != null) {
                    Object result = method.invoke(null, args);
                    if (method.getReturnType() != void.class) {
                        System.out.println("= " + result);
                    }
                    return;
                }
            }
        }
        // Reached when no package has the class, or no overload of that name accepts the words.
        throw new NoSuchMethodException(name);
    }

    private Object[] convert(Class<?>[] types, String line) {
        // Counts only the parameters the script must supply; PermissionCallback and Context
        // parameters are filled in below.
        int given = 0;
        for (Class<?> type : types) {
            if (type != PermissionCallback.class && !Context.class.isAssignableFrom(type)) {
                given++;
            }
        }
        // the last word takes the rest of the line, so JSON may hold spaces
        String[] words = line.split(" ", given + 1);
        // Too few words rejects the overload; too many cannot happen because the last word keeps
        // the rest. For example, a method taking (String, int, PermissionCallback) has given = 2,
        // so "PermissionManager.applyPermissions CAMERA 7" splits into exactly three words.
        if (words.length != given + 1) {
            return null;
        }
        Object[] args = new Object[types.length];
        // words[0] is Class.method, so arguments start at index 1.
        int next = 1;
        try {
            for (int i = 0; i < types.length; i++) {
                if (types[i] == PermissionCallback.class) {
                    args[i] = new PrintingCallback();
                    continue;
                }
                if (Context.class.isAssignableFrom(types[i])) {
                    args[i] = activity;
                    continue;
                }
                String word = words[next++];
                // A literal "" becomes the empty string, since an empty word cannot be written in
                // a line split on spaces.
                if (word.equals("\"\"")) {
                    word = "";
                }
                if (types[i] == int.class) {
                    args[i] = Integer.parseInt(word);
                } else if (types[i] == boolean.class) {
                    // parseBoolean never throws: any word other than true, ignoring case, becomes
                    // false.
                    args[i] = Boolean.parseBoolean(word);
                } else if (types[i] == String[].class && word.contains(",")) {
                    args[i] = word.split(",");
                } else if (types[i] == String.class) {
                    args[i] = word;
                } else {
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            // A word that is not a number for an int parameter rejects this overload instead of
            // failing the line.
            return null;
        }
        return args;
    }

    /**
     * Prints permission outcomes so they appear in the script's output.
     */
    private static class PrintingCallback implements PermissionCallback {
        @Override
        public void onApplyPermissionSuccess(int requestCode) {
            System.out.println("onApplyPermissionSuccess " + requestCode);
        }

        @Override
        public void onApplyPermissionFailed(int requestCode, String[] permissionArr) {
            System.out.println("onApplyPermissionFailed " + requestCode + " " + Arrays.toString(permissionArr));
        }
    }
}
