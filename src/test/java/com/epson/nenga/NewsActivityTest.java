/*
 * Opens NewsActivity with one news entry and checks that its WebView loads that entry's page. It
 * then ticks "never show", closes the screen, and checks that the entry's id is stored in the
 * "popupinfo" preferences.
 */
package com.epson.nenga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.epson.nenga.popup.PopupInfoManager;
import com.epson.nenga.popup.PopupLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res2.ResourceIdTable;

/** The news screen shows each entry's page; "never show" is kept for the entry closed. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Test
    public void neverShowIsKeptWhenClosed() {
        Application app = RuntimeEnvironment.getApplication();
        // The INFORMATION extra is a JSON array holding one entry; its contents_id "n1" is the id
        // the test expects to find saved.
        Intent intent = new Intent(app, NewsActivity.class)
                .putExtra("INFORMATION", "[{\"contents_id\":\"n1\",\"information_type\":\"1\",\"url\":\"http://localhost/news/n1.html\"}]")
                .putExtra("NEWS_DISPLAY_FROM_AREA", PopupLocation.SPLASH);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        WebView page = news.findViewById(ResourceIdTable.newsWebView);
        // Robolectric's WebView loads nothing, but its shadow records the last URL requested.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/news/n1.html"));

        news.findViewById(ResourceIdTable.neverShowCheckBox).performClick();
        news.findViewById(ResourceIdTable.finishButton).performClick();

        assertTrue(news.isFinishing());
        // The stored value has its brackets and double quotes removed and is then split on commas,
        // so a stored ["n1"] becomes n1 and then the array {"n1"}.
        assertArrayEquals(new String[]{"n1"}, app.getSharedPreferences("popupinfo", 0)
                .getString("NeverShowID", "").replaceAll("[\\[\\]\"]", "").split(","));
    }
}
