/*
 * Shows a star-rating prompt for one receipt and, once a star count is picked, replaces the prompt
 * with keyword toggles and a comment box for that count. The RatingLists parcel from the launching
 * intent supplies the logo URL, the receipt id and the keyword ratings for each star count.
 * onRatingChanged rounds the bar to whole stars, picks the matching question and fills up to six
 * toggle buttons, and the submit handler reads those buttons back to build the request. Submit,
 * close and back all end in onBackPressed, which restarts HomeScreen in a cleared task.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Data.Rating;
import com.sollario.shad.app8mockup2.Data.RatingLists;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8StarRatingRequest;
import com.sollario.shad.app8mockup2.Util.App8ImageView;
import com.sollario.shad.app8mockup2.Util.KeywordToggleButton;

import java.util.ArrayList;

public class StarRatingScreen extends BaseActivity implements RatingBar.OnRatingBarChangeListener {

    Button mSubmitBtn = null;
    RatingLists mCurrentRatings = null;
    App8StarRatingRequest mStarReq = null;
    RatingBar mStarRatingView = null;
    /**
     * Holds five prompts, one per star count; index is stars minus one, so 1 star uses the first
     * prompt and 5 stars the last.
     */
    ArrayList<String> mActionQuestions = null;
    TextView mActionQuestionView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // The screen height in pixels chooses the layout: a display 1600 pixels high gets the
        // small layout, and one 1920 pixels high gets the full one.
        if (height < 1780) {
            setContentView(R.layout.activity_star_rating_screen_small);
        } else {
            setContentView(R.layout.activity_star_rating_screen);
        }

        mActionQuestions = new ArrayList<String>();
        mActionQuestions.add(getString(R.string.star_action_question_1));
        mActionQuestions.add(getString(R.string.star_action_question_2));
        mActionQuestions.add(getString(R.string.star_action_question_3));
        mActionQuestions.add(getString(R.string.star_action_question_4));
        mActionQuestions.add(getString(R.string.star_action_question_5));

        mStarRatingView = (RatingBar) findViewById(R.id.ratingBar);
        // Read once here and used by the logo, the submit handler and onRatingChanged.
        mCurrentRatings = getIntent().getParcelableExtra(getString(R.string.app8_ratings_parcel_key));

        mSubmitBtn = (Button) findViewById(R.id.submit_btn);

        // Submit stays hidden until onRatingChanged runs for a star count of at least one.
        mSubmitBtn.setVisibility(View.GONE);

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tags = "";
                ArrayList<KeywordToggleButton> keywordButtons = getKeywordViews(findViewById(R.id.rating_layout));
                for (KeywordToggleButton keywordButton : keywordButtons) {
                    if (keywordButton.isChecked()) {
                        // Joins the ids of checked buttons with commas, so checked buttons whose
                        // ratings have ids 3 and 7 give "3,7"; unchecked or hidden buttons add
                        // nothing.
                        if (tags != "") tags += ",";

                        tags += keywordButton.getRating().getId();
                    }
                }
                EditText commentView = (EditText) findViewById(R.id.comment_edit_text);
                // A zero rating sends no request, but the screen still leaves through
                // onBackPressed.
                if (mStarRatingView.getRating() > 0) {
                    mStarReq.doSetStarRatingRequest((int) mStarRatingView.getRating(), tags,
                            commentView.getText().toString(), mCurrentRatings.getReceiptId(),
                            getDataModel().getUser());
                }
                onBackPressed();
            }
        });


        App8ImageView imageView = (App8ImageView) findViewById(R.id.restaurant_logo);
        imageView.LoadImage(mCurrentRatings.getImageUrl(), R.drawable.app8_default_logo);

        // Created after the submit listener is set, but before any click can reach it.
        mStarReq = new App8StarRatingRequest(this);

        LinearLayout keywordLayout = (LinearLayout) findViewById(R.id.rating_layout);
        LinearLayout commentLayout = (LinearLayout) findViewById(R.id.comment_layout);

        commentLayout.setVisibility(View.GONE);
        keywordLayout.setVisibility(View.GONE);

        mActionQuestionView = (TextView) findViewById(R.id.action_question_text);
        mActionQuestionView.setVisibility(View.GONE);

        mStarRatingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a drag, re-runs the rating logic with the bar's current value so the panels
                // follow the finger; returning false leaves the RatingBar to handle the touch as
                // usual.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    onRatingChanged(mStarRatingView, mStarRatingView.getRating(), true);
                }
                return false;
            }
        });


        Button closeBtn = (Button) findViewById(R.id.close_button);
        // The close button may be absent from one of the two layouts, hence the null check.
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Set to zero before the listener is attached, so this reset does not go through
        // onRatingChanged, which would push it up to one star.
        mStarRatingView.setRating(0);
        mStarRatingView.setOnRatingBarChangeListener(this);

        Bundle bundle = getIntent().getExtras();
        int points = bundle.getInt(getString(R.string.app8_ratings_points_key));

        TextView pointsText = (TextView) findViewById(R.id.points_text);

        if (points > 0) {
            pointsText.setVisibility(View.VISIBLE);
            // Replaces the placeholder X in the resource string with the count, so 50 points puts
            // "50" where X was; zero or fewer points hides the text.
            pointsText.setText(getString(R.string.star_rating_points).replace("X", Integer.toString(points)));
        } else {
            pointsText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the six toggles in keyword1 to keyword6 order; onRatingChanged fills them by that
     * position and the submit handler reads them in the same order.
     */
    public ArrayList<KeywordToggleButton> getKeywordViews(View parentLayout) {
        ArrayList<KeywordToggleButton> keywordButtons = new ArrayList<KeywordToggleButton>();

        keywordButtons.add((KeywordToggleButton) parentLayout.findViewById(R.id.keyword1));
        keywordButtons.add((KeywordToggleButton) parentLayout.findViewById(R.id.keyword2));
        keywordButtons.add((KeywordToggleButton) parentLayout.findViewById(R.id.keyword3));
        keywordButtons.add((KeywordToggleButton) parentLayout.findViewById(R.id.keyword4));
        keywordButtons.add((KeywordToggleButton) parentLayout.findViewById(R.id.keyword5));
        keywordButtons.add((KeywordToggleButton) parentLayout.findViewById(R.id.keyword6));

        return keywordButtons;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSubmitBtn.setVisibility(View.GONE);
        mCurrentRatings = null;
    }

    @Override
    public SCREEN_ID getScreenID() {
        return SCREEN_ID.STAR_RATING_SCREEN;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
        // Rounds up to whole stars, so 2.5 becomes 3 and the bar is redrawn at 3; the rest of the
        // method works with the rounded value.
        int intRating = (int) Math.ceil(rating);

        if (intRating != rating) {
            ratingBar.setRating(intRating);
        }

        // A value below one, such as 0 or 0.4, forces the bar to one star and returns before any
        // panel changes.
        if (rating < 1) {
            ratingBar.setRating(1);
            return;
        }

        TextView paymentText = (TextView) findViewById(R.id.payment_text);
        paymentText.setVisibility(View.GONE);
        TextView rateExperienceText = (TextView) findViewById(R.id.rate_your_experience_text);
        rateExperienceText.setVisibility(View.GONE);
        LinearLayout commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.top_layout);
        LinearLayout keywordLayout = (LinearLayout) findViewById(R.id.rating_layout);

        ArrayList<KeywordToggleButton> keywordButtons = getKeywordViews(keywordLayout);
        ArrayList<Rating> payloadRatings;

        int actionQuestionIndex = intRating - 1;

        if (actionQuestionIndex >= 0) {
            mActionQuestionView.setText(mActionQuestions.get(actionQuestionIndex));
            mActionQuestionView.setVisibility(View.VISIBLE);
        }

        // Without rating data the list is empty, so all rows and buttons below end up hidden.
        if (mCurrentRatings == null) {
            payloadRatings = new ArrayList<Rating>();
        } else {
            payloadRatings = mCurrentRatings.getRatings(intRating);
        }

        LinearLayout stack1 = (LinearLayout) keywordLayout.findViewById(R.id.stack1);
        LinearLayout stack2 = (LinearLayout) keywordLayout.findViewById(R.id.stack2);
        LinearLayout stack3 = (LinearLayout) keywordLayout.findViewById(R.id.stack3);

        stack1.setVisibility(View.GONE);
        stack2.setVisibility(View.GONE);
        stack3.setVisibility(View.GONE);

        // Each row holds two buttons, so the count decides the rows: 1 or 2 ratings show one row,
        // 3 or 4 show two and 5 or more show three.
        if (payloadRatings.size() > 0) {
            stack1.setVisibility(View.VISIBLE);
        }
        if (payloadRatings.size() > 2) {
            stack2.setVisibility(View.VISIBLE);
        }
        if (payloadRatings.size() > 4) {
            stack3.setVisibility(View.VISIBLE);
        }

        // Every button is unchecked, so changing stars clears earlier picks; the first size
        // buttons take ratings in order and the rest become INVISIBLE and disabled. With 4
        // ratings, buttons 5 and 6 are hidden, and with more than 6 the extras are not shown.
        for (int i = 0; i < keywordButtons.size(); i++) {
            keywordButtons.get(i).setChecked(false);

            if (payloadRatings.size() >= (i + 1)) {
                keywordButtons.get(i).setEnabled(true);
                keywordButtons.get(i).setVisibility(View.VISIBLE);
                keywordButtons.get(i).setRating(payloadRatings.get(i));
            } else {
                keywordButtons.get(i).setVisibility(View.INVISIBLE);
                keywordButtons.get(i).setEnabled(false);
            }
        }

        mSubmitBtn.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        keywordLayout.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Clearing the task makes HomeScreen the only screen left, whatever opened this one;
        // submit and close both leave through here.
        Intent intent = new Intent(this, HomeScreen.class);

        startAppActivityWithFlags(intent, SCREEN_ID.STAR_RATING_SCREEN, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        finishActivity();
    }
}
