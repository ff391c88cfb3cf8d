/*
 * Drives the plug-in by hand as a Robolectric test. It starts the loopback pay server and builds
 * MainActivity on a Robolectric activity. It then calls each MainActivity method whose name equals
 * the call property, on a new thread, with arguments parsed from the comma-separated args
 * property. Replies are posted to the main looper, which the test then pumps.
 */
package com.melbevia.Bmob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.PayServer;

/** Plays Unity's part: calls MainActivity's method -Dcall with the arguments -Dargs=a,b,c; UnityPlayer prints the replies. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        PayServer.start();
        new MainActivity(Robolectric.buildActivity(Activity.class).setup().get());
        String[] args = System.getProperty("args", "").split(",");
        for (Method method : MainActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(System.getProperty("call"))) {
                Object[] values = new Object[method.getParameterCount()];
                for (int i = 0; i < values.length; i++) {
                    // Only float parameters are parsed and every other one gets the raw text, so
                    // -Dargs=Apple,2.5,fruit gives "Apple", 2.5f, "fruit".
                    values[i] = method.getParameterTypes()[i] == float.class ? Float.valueOf(args[i]) : args[i];
                }
                new Thread(() -> { // from a thread of its own, as Unity calls
                    try {
                        // The target is null, so only a static method can be called this way.
                        method.invoke(null, values);
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        }
        // The loop lasts about three seconds in all (300 rounds of 10 ms), and replies posted
        // after it ends are never run.
        for (int i = 0; i < 300; i++) { // the replies arrive on the main thread
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
