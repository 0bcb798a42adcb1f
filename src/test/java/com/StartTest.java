/*
 * Starts the program through the shared fixture and checks that the main window shows with five
 * menus, that an Exit action exists, and that the current profile, named User1, is the row stored
 * in the user table.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.zaldavik.ZaldaVik;

public class StartTest {

    @Test
    public void firstStartShowsTheMainWindowAndStoresTheNewUser() throws Exception {
        final ZaldaVik app = AppFixture.start();
        // Swing state is read through a Callable on the event thread.
        assertTrue(AppFixture.onEdt(new Callable<Boolean>() {
            public Boolean call() {
                return app.isShowing() && app.getJMenuBar().getMenuCount() == 5;
            }
        }));
        assertNotNull(app.getAction("Exit"));
        UserProfile user = ServiceLocator.getDayController().getProfile();
        assertEquals("User1", user.name);
        assertEquals(user, ServiceLocator.getDatabase().getUser().findById(user.id));
    }
}
