/*
 * Walks the app end to end and prints what each screen shows instead of asserting anything. It
 * goes from launch to login, using an account and password taken from system properties, then
 * through each main tab, then to any screens started over the main screen. print caps each line at
 * 400 characters, and show prints an activity's texts under its simple class name. Any toast after
 * the login click is taken as a sign-in failure and ends the run.
 */
package com.zenvafen.app.shell;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.LaunchActivity;
import com.zenvafen.app.activity.MainActivity;
import com.zenvafen.app.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as it runs here: the stand-in server, then LaunchActivity under Robolectric, signing
 * in as a seeded user (-Daccount=zhangsan -Dpassword=123456) and printing each screen it reaches
 * and what it shows. README: "Run the app".
 */
public class RunApp extends ShellTestBase {

    private static void print(String screen, Object shows) {
        String text = String.valueOf(shows);
        // Text longer than 400 characters is cut to its first 400 plus an ellipsis, so 1000
        // characters print as 401. String.valueOf prints a null argument as "null".
        System.out.println("[" + screen + "] " + (text.length() > 400 ? text.substring(0, 400) + "…" : text));
    }

    private void show(Activity activity) {
        print(activity.getClass().getSimpleName(), texts(activity.getWindow().getDecorView()));
    }

    @Test
    public void run() {
        System.out.println("Stand-in server at " + server.url());
        shadowOf(app).grantPermissions(PERMISSIONS);
        // setup() takes the launch screen through resume, and idle lets its posted work finish
        // before open looks for the login screen.
        show(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        idle();

        LoginActivity login = open(LoginActivity.class);
        show(login);
        // Without -Daccount or -Dpassword, the seeded defaults are used.
        String account = System.getProperty("account", "zhangsan");
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(System.getProperty("password", "123456"));
        print("LoginActivity", "登录 " + account);
        login.findViewById(R.id.login_btn).performClick();
        idle();
        // The toast is read after idle so the sign-in outcome has had time to post. Any toast
        // counts as a failure, and the run returns before the main screen.
        if (ShadowToast.getTextOfLatestToast() != null) {
            print("LoginActivity", "提示: " + ShadowToast.getTextOfLatestToast());
            return;
        }

        MainActivity main = open(MainActivity.class);
        ViewGroup tabs = main.findViewById(R.id.tabs);
        print("MainActivity", "tabs " + texts(tabs));
        // Each tab child is clicked in turn. After idle, every fragment that has the user-visible
        // hint set and a view is printed, so fragments that are hidden or have no view are
        // skipped.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            idle();
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                if (page.getUserVisibleHint() && page.getView() != null) {
                    print("MainActivity / " + page.getClass().getSimpleName(), texts(page.getView()));
                }
            }
        }
        // what opened over the main screen (the update check's dialog)
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                try {
                    show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().get());
                } catch (ClassNotFoundException e) {
                    // A started class that cannot be loaded fails the run as an assertion.
                    throw new AssertionError(e);
                }
            }
        }
    }
}
