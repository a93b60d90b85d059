/*
 * Checks the quote screen through helpers that build it the way the app does. open first runs the
 * launcher, which sets the timer Quotes reads, then starts Quotes with the quote number as the
 * gquotes extra and idles the looper; shown reads the displayed text. The tests cover paging and
 * its bounds, zooming, thumbnails, text and image sharing, the profile-picture intent, the menu
 * and the card crop.
 */
package com.solralor.shivstatus;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest extends AppTestBase {

    /** Opens Quotes at quote n after the launcher has started, as the app does. */
    public static Quotes open(String n) {
        // Only setup matters here: the launcher's onCreate resets the shared timer that the ad
        // checkpoints in Quotes read.
        Robolectric.buildActivity(MainActivity.class).setup();
        Quotes quotes = Robolectric.buildActivity(Quotes.class, new Intent().putExtra("gquotes", n)).setup().get();
        ShadowLooper.idleMainLooper();
        return quotes;
    }

    public static String shown(Quotes quotes) {
        return quotes.quoteTextView.getText().toString();
    }

    @Test
    public void showsTheGivenQuoteInTheCardInBoldRadKalam() {
        Quotes quotes = open("1");
        assertEquals("Quote 1", shown(quotes));
        // The quote text must sit two levels inside the card view.
        assertSame(quotes.quoteCard, quotes.quoteTextView.getParent().getParent());
        assertEquals("fonts/boldradkalam.ttf",
                shadowOf(quotes.quoteTextView.getTypeface()).getFontDescription().getFamilyName());
        // Past the array the swallowed exception leaves the text empty.
        assertEquals("", shown(open("139")));
    }

    @Test
    public void nextAndPrevStepOneQuoteWithinOneTo138() {
        Quotes quotes = open("1");
        // Prev at quote 1 and next at quote 138 leave the quote unchanged, so the range is 1 to
        // 138; two nexts from quote 1 reach quote 3.
        quotes.prevLayout.performClick();
        assertEquals("Quote 1", shown(quotes));
        quotes.nextLayout.performClick();
        quotes.nextLayout.performClick();
        assertEquals("Quote 3", shown(quotes));
        quotes.prevLayout.performClick();
        assertEquals("Quote 2", shown(quotes));

        Quotes last = open("138");
        last.nextLayout.performClick();
        assertEquals("Quote 138", shown(last));
        last.prevLayout.performClick();
        assertEquals("Quote 137", shown(last));

        // Quote 25 is an ad checkpoint: it reads the timer that the launcher set going, which
        // turns "true" after 25 seconds.
        Quotes checkpoint = open("24");
        checkpoint.nextLayout.performClick();
        assertEquals("Quote 25", shown(checkpoint));
        checkpoint.prevLayout.performClick();
        // After the timer has fired, stepping onto quote 25 again must still show quote 25.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        assertEquals("true", checkpoint.prefs.getTimer());
        checkpoint.nextLayout.performClick();
        assertEquals("Quote 25", shown(checkpoint));
    }

    @Test
    public void zoomStepsTextAndImageWithinBounds() {
        Quotes quotes = open("1");
        float text = quotes.quoteTextView.getTextSize();
        int width = quotes.shivaImageView.getLayoutParams().width;
        quotes.zoomInView.performClick();
        // One zoom in adds 2 px to the text size and 10 to the image width. One zoom out takes
        // back 1 px and 10, which leaves the text 1 px larger than at the start.
        assertEquals(text + 2, quotes.quoteTextView.getTextSize(), 0.01);
        assertEquals(width + 10, quotes.shivaImageView.getLayoutParams().width);
        quotes.zoomOutView.performClick();
        assertEquals(text + 1, quotes.quoteTextView.getTextSize(), 0.01);
        assertEquals(width, quotes.shivaImageView.getLayoutParams().width);

        // Sixty steps overshoot the upper bounds, so the text stops near 100 px and the image at
        // width 700. A hundred zoom outs bring them down to about 14 px and 250.
        for (int i = 0; i < 60; i++) {
            quotes.zoomInView.performClick();
        }
        assertEquals(100, quotes.quoteTextView.getTextSize(), 2);
        assertEquals(700, quotes.shivaImageView.getLayoutParams().width);
        for (int i = 0; i < 100; i++) {
            quotes.zoomOutView.performClick();
        }
        assertEquals(14, quotes.quoteTextView.getTextSize(), 1);
        assertEquals(250, quotes.shivaImageView.getLayoutParams().width);
    }

    @Test
    public void thumbnailPutsItsImageOnTheCard() {
        Quotes quotes = open("1");
        assertEquals(30, quotes.mFilterView1.getChildCount());
        // Thumbnail 7 of the 30 must show the bitmap of imageIds[7] and record 7 as the selected
        // index.
        quotes.mFilterView1.getChildAt(7).performClick();
        BitmapDrawable shown = (BitmapDrawable) quotes.shivaImageView.getDrawable();
        assertEquals(quotes.imageIds[7], shadowOf(shown.getBitmap()).getCreatedFromResId());
        assertEquals(7, quotes.selectedIndex);
    }

    @Test
    public void shareTextSendsTheQuote() {
        Quotes quotes = open("2");
        quotes.shareView.performClick();
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The sent text begins with the quote followed by a newline; whatever follows is not
        // checked.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Quote 2\n"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // insertImage decodes the file with ImageDecoder
    public void shareImageOpensAChooserWithTheCard() {
        Quotes quotes = open("1");
        quotes.shareImageView.performClick();
        // chosen() asserts that a chooser was started and returns the share intent wrapped inside
        // it.
        Intent share = chosen();
        assertEquals("image/*", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
        // The card image must also exist as a non-empty file at sharedImagePath.
        assertTrue(new File(quotes.sharedImagePath).length() > 0);
    }

    @Test
    public void setDpSendsTheSavedCardToWhatsapp() {
        Quotes quotes = open("1");
        quotes.setDpView.performClick();
        Intent attach = nextStarted();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent targets a single package and carries a FileProvider content URI for
        // the saved card under files/Kshivaquote.
        assertEquals("com.whatsapp", attach.getPackage());
        assertEquals("content://com.solralor.shivstatus.fileProvider/files/Kshivaquote/"
                + quotes.wallpaperFile.getName(), attach.getData().toString());
        assertTrue(quotes.wallpaperFile.length() > 0);

        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that nothing resolves, and the screen must turn that into this toast.
        shadowOf(app).checkActivities(true);
        quotes.setDpView.performClick();
        assertEquals("Whatsapp not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuCyclesFontsSharesTheAppAndGoesHome() {
        Quotes quotes = open("1");
        // Each tap on the font menu item moves to the next of these three faces in order, ending
        // back on the face the screen starts with.
        String[] fonts = {"fonts/devnfont.ttf", "fonts/shivfnn.ttf", "fonts/boldradkalam.ttf"};
        for (String font : fonts) {
            quotes.onOptionsItemSelected(new RoboMenuItem(R.id.action_fonts));
            assertEquals(font, shadowOf(quotes.quoteTextView.getTypeface()).getFontDescription().getFamilyName());
        }
        quotes.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // The app-share text must end with the store page of this package.
        assertTrue(nextStarted().getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.solralor.shivstatus"));
        // rateApp must start a view of the market URI for this package.
        quotes.rateApp();
        assertEquals(Uri.parse("market://details?id=com.solralor.shivstatus"), nextStarted().getData());
        quotes.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Home in the action bar finishes the screen.
        assertTrue(quotes.isFinishing());
    }

    @Test
    public void cardCropKeepsEveryColumnAndRowWithContent() {
        // Quotes is created with new and has no lifecycle, since only the crop is under test. A
        // white border around two coloured pixels must crop to the 4 x 2 box.
        assertCroppedToTheContent(new Quotes().cropBitmapToBoundingBox(framedContent(Color.WHITE), Color.WHITE));
    }
}
