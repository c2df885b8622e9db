/*
 * Pays a one-item tab, then opens StarRatingScreen twice from the same intent: once to close it
 * without rating and once to pick stars, keywords and a comment. keywords() joins the labels of
 * the visible keyword buttons with semicolons so the choice for a star count compares as one
 * string. The receipt at index 2 on the server shows whether a rating was sent: it must lack
 * starRating after the close and carry the value, tag ids and comment after submit.
 */
package com.sollario.shad.app8mockup2.Tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Activity.ActiveTabScreen;
import com.sollario.shad.app8mockup2.Activity.HomeScreen;
import com.sollario.shad.app8mockup2.Activity.StarRatingScreen;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.KeywordToggleButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StarRatingTest extends TabJobs {

    private static String keywords(StarRatingScreen screen) {
        StringBuilder shown = new StringBuilder();
        for (KeywordToggleButton k : screen.getKeywordViews(screen.findViewById(R.id.rating_layout))) {
            // Hidden buttons are skipped, so the string lists only what the current star count
            // shows.
            if (k.getVisibility() == View.VISIBLE) shown.append(k.getText()).append(';');
        }
        return shown.toString();
    }

    private static String text(StarRatingScreen screen, int id) { return ((TextView) screen.findViewById(id)).getText().toString(); }

    @Test
    public void starsPickTheKeywordsAndOnlySubmitSendsTheRating() throws Exception {
        login("alice@example.com", "password1");
        ActivityController<ActiveTabScreen> tab = openTab("Steak frites");
        click(tab.get(), R.id.CompletePaymentButton);
        click(tab.get(), R.id.payBtn);
        Intent rate = nextStarted(tab.get(), StarRatingScreen.class);

        StarRatingScreen closed = Robolectric.buildActivity(StarRatingScreen.class, rate).setup().get();
        assertEquals(str(R.string.star_rating_points).replace("X", "16"), text(closed, R.id.points_text)); // 28 - 12 loyalty dollars
        click(closed, R.id.close_button);
        // Closing goes to HomeScreen with flags set on the intent.
        assertTrue(nextStarted(closed, HomeScreen.class).getFlags() != 0);
        // A second of real time passes so that a rating sent in the background would have reached
        // the server before the check.
        long later = System.currentTimeMillis() + 1000;
        waitFor("a moment", () -> System.currentTimeMillis() > later);
        assertFalse(state().getJSONArray("receipts").getJSONObject(2).has("starRating"));

        // A new screen from the same intent, since the first one was closed.
        StarRatingScreen screen = Robolectric.buildActivity(StarRatingScreen.class, rate).setup().get();
        RatingBar stars = screen.findViewById(R.id.ratingBar);
        stars.setRating(1);
        assertEquals(str(R.string.star_action_question_1), text(screen, R.id.action_question_text));
        assertEquals("Slow service;", keywords(screen));
        stars.setRating(2.5f); // partial stars count as the next whole one
        assertEquals(3f, stars.getRating(), 0);
        assertEquals("Noisy;", keywords(screen));
        stars.setRating(5);
        assertEquals(str(R.string.star_action_question_5), text(screen, R.id.action_question_text));
        assertEquals("Great staff;Delicious;", keywords(screen));

        // keyword2 is among the buttons shown at five stars; the server must record it as tag t6.
        click(screen, R.id.keyword2);
        ((EditText) screen.findViewById(R.id.comment_edit_text)).setText("Lovely evening");
        click(screen, R.id.submit_btn);
        nextStarted(screen, HomeScreen.class);
        waitFor("the rating on the receipt", () -> {
            // state() throws checked exceptions, so the lambda wraps them for waitFor.
            try { return state().getJSONArray("receipts").getJSONObject(2).has("starRating"); } catch (Exception e) { throw new RuntimeException(e); }
        });
        JSONObject rating = state().getJSONArray("receipts").getJSONObject(2).getJSONObject("starRating");
        assertEquals(5, rating.getInt("value"));
        assertEquals("[\"t6\"]", rating.getJSONArray("tagIds").toString());
        assertEquals("Lovely evening", rating.getString("comment"));
    }
}
