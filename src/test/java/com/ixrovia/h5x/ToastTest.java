/*
 * Calls the Toast.show bridge handler with a text argument and checks, through Robolectric's
 * ShadowToast, that the latest toast shows exactly that text.
 */
package com.ixrovia.h5x;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastTest {

    @Test
    public void toastShowShowsThePagesText() throws Exception {
        Page page = new Page();
        page.call("Toast.show", new JSONObject().put("text", "saved"), "cb_1");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
