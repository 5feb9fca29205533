/*
 * Tests the notice dialog, which is built on the notice plugin. When the server has notices, the
 * dialog shows only the first notice's HTML in a WebView and closes with a single OK. When the
 * server is stopped, it loads nothing but still closes with OK. The close control is found by id
 * 0x4001, and the WebView is the first child of that control's parent.
 */
package com.dornero.android.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dornero.android.SdkTest;
import com.dornero.android.notice.dialog.NoticeDialog;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;

import org.junit.Test;

public class NoticeDialogTest extends SdkTest {

    @Test
    public void showsTheFirstNoticeAndReportsOkOnceOnClose() {
        startHost();
        NoticePlugin plugin = (NoticePlugin) PluginManager.getInstance(null).getPlugin("notice");
        // Notices load asynchronously after start, so the test waits until the plugin holds
        // content before it builds the dialog.
        waitFor(() -> !plugin.getNoticeContent(true).isEmpty());
        Results results = new Results();
        NoticeDialog dialog = new NoticeDialog(activity, results);
        dialog.show();
        idle();

        View close = dialog.findViewById(0x4001);
        assertTrue(dialog.isShowing() && close.isShown());
        StateListDrawable states = (StateListDrawable) close.getBackground();
        assertEquals(2, states.getStateCount());
        assertNotNull(states.getStateDrawable(0));
        assertNotNull(states.getStateDrawable(1));
        String html = shadowOf(webView(dialog)).getLastLoadData().data;
        // Only the first notice is rendered: its text is present and the second notice's text is
        // not.
        assertTrue(html.contains("Server maintenance") && !html.contains("New levels"));

        close.performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Exactly one result is required, so closing must not report twice.
        assertEquals(1, results.all.size());
        assertEquals(PluginResult.ResultStatus.OK, results.all.get(0).getStatus());
    }

    @Test
    public void withoutNoticesShowsAnEmptyPageThatStillCloses() {
        server.stop();
        startHost();
        Results results = new Results();
        NoticeDialog dialog = new NoticeDialog(activity, results);
        dialog.show();
        idle();

        // With no notices the WebView never receives data, yet the close control must still
        // dismiss the dialog and report OK.
        assertNull(shadowOf(webView(dialog)).getLastLoadData());
        dialog.findViewById(0x4001).performClick();
        assertEquals(PluginResult.ResultStatus.OK, results.await().getStatus());
    }

    /**
     * Depends on the dialog's layout putting the WebView as the first child of the container that
     * also holds the close control. If that layout changes, this cast breaks.
     */
    private static WebView webView(NoticeDialog dialog) {
        ViewGroup box = (ViewGroup) dialog.findViewById(0x4001).getParent();
        return (WebView) box.getChildAt(0);
    }
}
