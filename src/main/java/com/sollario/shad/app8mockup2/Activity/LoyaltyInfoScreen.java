/*
 * Shows one restaurant's loyalty standing: points collected, points still needed for the next
 * chunk, and a progress bar with three dollar-value tags beside it. The Restaurant arrives as a
 * parcelable extra; if it is missing, onCreate stops after setting the layout. Otherwise the four
 * setup methods each read the same loyalty total and config, with the points chunk as the unit:
 * one bar spans four chunks, and the tags show dollar values at chunk boundaries inside the
 * current span. setupProgressTags waits for layout so it can place the tags against the bar's
 * measured height.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.ProgressBarAnimation;

/**
 * Showcases a restaurant's loyalty information and how far away the user is
 * from achieving a dollar coupon.
 */
public class LoyaltyInfoScreen extends BaseActivity {

    /**
     * Set once in onCreate; each setup method returns early when it is null.
     */
    private Restaurant mCurrRest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loyalty_info);

        Intent i = getIntent();
        Bundle b = i.getExtras();

        mCurrRest = b.getParcelable("Restaurant");
        if (mCurrRest == null) {
            return;
        }

        setupScreenText();
        setupPointsWindow();
        setupPointsProgress();
        setupProgressTags();



    }

    public void setupProgressTags() {
        if (mCurrRest == null) {
            return;
        }

        final ProgressBar pb = (ProgressBar)findViewById(R.id.pointsProgress);
        // Measured heights are only known after layout, so the tag margins are computed in a
        // layout-change listener.
        pb.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                // The bar is split into quarters and each margin aims a tag's center at a quarter
                // line. Example: a 400-pixel bar gives 100, and a 40-pixel windowLayout3 gets a
                // top margin of 100 - 20 = 80.
                int progressSectionHeight = (pb.getMeasuredHeight()/4);

                RelativeLayout windowLayout3 = (RelativeLayout)findViewById(R.id.windowLayout3);
                int topPad3 = progressSectionHeight - (windowLayout3.getMeasuredHeight()/2);
                LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)windowLayout3.getLayoutParams();
                params3.setMargins(0, topPad3, 0, 0);
                windowLayout3.setLayoutParams(params3);
                windowLayout3.requestLayout();

                RelativeLayout windowLayout2 = (RelativeLayout)findViewById(R.id.windowLayout2);
                // Each further tag also subtracts half the height of the tag handled before it;
                // with 40-pixel tags, topPad2 = 100 - 20 - 20 = 60.
                int topPad2 = (progressSectionHeight - (windowLayout2.getMeasuredHeight()/2))-(windowLayout3.getMeasuredHeight()/2);
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)windowLayout2.getLayoutParams();
                params2.setMargins(0, topPad2, 0, 0);
                windowLayout2.setLayoutParams(params2);

                RelativeLayout windowLayout1 = (RelativeLayout)findViewById(R.id.windowLayout1);
                int topPad1 = (progressSectionHeight - (windowLayout1.getMeasuredHeight()/2))-(windowLayout2.getMeasuredHeight()/2);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)windowLayout1.getLayoutParams();
                params1.setMargins(0, topPad1, 0, 0);
                windowLayout1.setLayoutParams(params1);
                windowLayout1.getParent().requestLayout();

                // Removed after the first pass so the margins are computed once rather than on
                // every later layout change.
                pb.removeOnLayoutChangeListener(this);
            }
        });
    }

    public void setupPointsProgress() {

        if (mCurrRest == null) {
            return;
        }

        Float percentageTaken = 0.0f;
        // givenPoints and accumulatedPoints hold the same total.
        int givenPoints = mCurrRest.getLoyalty().getLoyaltyTotalPoints();
        int accumulatedPoints = mCurrRest.getLoyalty().getLoyaltyTotalPoints();
        int residualPoints = 0;
        // True while the total is still below one chunk: with chunk 100, 50 points gives true and
        // 250 gives false.
        Boolean filledOnce = accumulatedPoints < mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk();
        // One full bar is four chunks, e.g. 400 points for chunk 100.
        int pointsPerBar = mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk() * 4;

        if ((pointsPerBar != 0)) {
            // Points into the current four-chunk span: 450 % 400 = 50.
            residualPoints = (givenPoints % pointsPerBar);
        }

        // A zero chunk leaves the bar empty and keeps the division below from dividing by zero.
        if (mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk() == 0) {
            percentageTaken = 0.0f;
        }
        else if ((residualPoints < mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk()) && (!filledOnce)) {
            // Once the total has passed the first chunk, a remainder under one chunk is shown with
            // one chunk added: 450 points with chunk 100 gives (50 + 100) / 400 = 0.375.
            percentageTaken = new Float(residualPoints + mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk()) / new Float
                    (mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk() * 4);
        }
        else {

            // Otherwise the bar shows the plain remainder: 250 points gives 250 / 400 = 0.625, and
            // 50 points, still under the first chunk, gives 0.125.
            percentageTaken = new Float(residualPoints) / new Float
                    (mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk() * 4);
        }

        ProgressBar pBar = (ProgressBar)findViewById(R.id.pointsProgress);
        // Animates from 0 to the fraction times 100, e.g. 37.5 for 450 points, starting after 300
        // ms and lasting 350 ms.
        ProgressBarAnimation anim = new ProgressBarAnimation(pBar, 0, percentageTaken * 100);
        anim.setStartOffset(300);
        anim.setDuration(350);
        pBar.startAnimation(anim);
    }

    public void setupPointsWindow() {

        if (mCurrRest == null) {
            return;
        }

        int givenPoints, residualPoints, windowProgression, dollarBase2, dollarBase3;
        Boolean filledOnce;
        givenPoints = mCurrRest.getLoyalty().getLoyaltyTotalPoints();
        int pointsPerBar = mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk() * 4;
        residualPoints = 0;
        if (pointsPerBar != 0) {
            // With chunk 100, 450 points gives residual 50 and windowProgression 400, the start of
            // the current span.
            residualPoints = (givenPoints) % pointsPerBar;
        }
        windowProgression = givenPoints-residualPoints;
        // Same test as in setupPointsProgress, true only while the total is below one chunk.
        filledOnce = (mCurrRest.getLoyalty().getLoyaltyTotalPoints() < mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk());

        int dollarBaseAmount = 0;
        dollarBase2 = 0;
        dollarBase3 = 0;

        //Avoids dividing by zero
        if (mCurrRest.getLoyaltyConfig().getLoyaltyPointsPerDollar() == 0) {
            dollarBaseAmount = 0;
        }
        else if ((residualPoints < mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk()) && (!filledOnce)) {
            // Matches the bar's extra-chunk case, so the tags start at the span start. With 450
            // points, chunk 100 and 10 points per dollar: 400/10 = $40, 500/10 = $50, 600/10 =
            // $60. Integer division drops any fraction of a dollar.
            dollarBaseAmount = windowProgression / mCurrRest.getLoyaltyConfig().getLoyaltyPointsPerDollar();
            dollarBase2 = (windowProgression + mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk())
                    /mCurrRest.getLoyaltyConfig().getLoyaltyPointsPerDollar();
            dollarBase3 = (windowProgression + (2*mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk()))
                    /mCurrRest.getLoyaltyConfig().getLoyaltyPointsPerDollar();
        }
        else {
            // Otherwise the tags start one chunk past the span start: 250 points gives
            // windowProgression 0 and tags of $10, $20 and $30 at 10 points per dollar.
            dollarBaseAmount = (windowProgression + mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk())
                    /mCurrRest.getLoyaltyConfig().getLoyaltyPointsPerDollar();
            dollarBase2 = (windowProgression + (2 * mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk()))
                    /mCurrRest.getLoyaltyConfig().getLoyaltyPointsPerDollar();
            dollarBase3 = (windowProgression + (3 * mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk()))
                    /mCurrRest.getLoyaltyConfig().getLoyaltyPointsPerDollar();
        }

        Button window1 = (Button)findViewById(R.id.window1);
        Button window2 = (Button)findViewById(R.id.window2);
        Button window3 = (Button)findViewById(R.id.window3);



        window1.setText("$"+Integer.toString(dollarBaseAmount));
        window2.setText("$"+Integer.toString(dollarBase2));
        window3.setText("$"+Integer.toString(dollarBase3));

    }

    public void setupScreenText() {

        if (mCurrRest == null) {
            return;
        }

        // Starts as the total, then is replaced by the points still needed to finish the current
        // chunk.
        int pointsLeft = mCurrRest.getLoyalty().getLoyaltyTotalPoints();
        int loyaltyStatus;
        if (mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk() != 0) {
            loyaltyStatus = pointsLeft % mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk();
        }
        else {
            loyaltyStatus = 0;
        }
        // 250 points with chunk 100 leaves 100 - 50 = 50; an exact multiple of the chunk shows a
        // full 100, not 0; a zero chunk gives 0.
        pointsLeft = mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk() - loyaltyStatus;

        TextView moreInfo = (TextView)findViewById(R.id.moreInfo);
        // String.replace swaps every occurrence of the letter, so these resource strings must use
        // X, Y and Z only as placeholders.
        moreInfo.setText(getString(R.string.loyalty_points_more_info).replace("X", Integer.toString(pointsLeft)).replace("Y",
                Integer.toString(mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk())));

        TextView pointsCollected = (TextView)findViewById(R.id.pointsCollected);
        pointsCollected.setText(Integer.toString(mCurrRest.getLoyalty().getLoyaltyTotalPoints()) + " Points");

        TextView minimumUserLoyaltyStatus = (TextView)findViewById(R.id.loyaltyMinimumRedeem);
        minimumUserLoyaltyStatus.setText(getString(R.string.loyalty_minimum_points)
                .replace("X", Integer.toString(mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk()))
                .replace("Z", Integer.toString(mCurrRest.getLoyaltyConfig().getLoyaltyDollarsConversion())));

        TextView loyaltySubjectToExpiry = (TextView)findViewById(R.id.loyaltyVisit);
        loyaltySubjectToExpiry.setText(getString(R.string.loyalty_info_visit).replace("X",
                Integer.toString(mCurrRest.getLoyaltyConfig().getLoyaltyExpiry())));

        TextView dollarConversionRate = (TextView)findViewById(R.id.dollarConversion);
        dollarConversionRate.setText(getString(R.string.loyalty_conversion_points)
                .replace("X", Integer.toString(mCurrRest.getLoyaltyConfig().getLoyaltyPointsChunk()))
                .replace("Y", Integer.toString(mCurrRest.getLoyaltyConfig().getLoyaltyDollarsConversion())));


        ImageButton closeBtn = (ImageButton)findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }
}
