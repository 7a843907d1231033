package com.melriza.yulingjj;

import android.app.Activity;

import org.junit.Test;

/**
 * The start command (see README): the stand-ins up, the launcher intent delivered to
 * WelcomeActivity, the permissions granted as a user would; prints the screen reached.
 */
public class Start extends AppTest {

    @Test
    public void start() {
        Activity screen = main();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName()
                + " \"" + screen.getTitle() + "\"\n" + texts(screen));
    }
}
