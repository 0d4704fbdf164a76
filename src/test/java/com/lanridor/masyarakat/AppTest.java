package com.lanridor.masyarakat;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;

/** What the app's test classes share: the app's Robolectric runner, and the back-end stand-in started. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }
}
