package com.melriza.yulingjj;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;

/**
 * The start command (see README): the stand-ins up, the launcher intent delivered to
 * WelcomeActivity, the permissions granted as a user would; prints the screen reached.
 */
public class Start extends AppTest {

    @Test
    public void start() {
        Activity screen = main();
        // Prints only once the home page's news list has at least one row, so the output includes
        // the news.
        waitFor("the home page's news", () -> ((ViewGroup) screen.findViewById(R.id.lv_xwdt)).getChildCount() > 0);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName()
                + " \"" + screen.getTitle() + "\"\n" + texts(screen));
    }
}
