/*
 * Loads a URL from the intent into an in-app WebView, or hands it to the external browser. The URL
 * is checked in doUrlSetup: plain-http addresses open externally, PDFs go through an online
 * document viewer, and other addresses load directly, with extra query parameters when the URL
 * contains the configured TK URL. Pages call back through a JavaScript bridge named "Android" to
 * close the screen or report a payment result. Payment errors show a popup, and a star-rating
 * config in the result opens the rating screen. While a TK page is showing, the back key shows a
 * cart-lost popup unless a completed payment has cleared shouldHandleBackSpecial.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.RatingLists;
import com.sollario.shad.app8mockup2.NotificationSettings.ActiveTabNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.NotificationSettings.WebViewNotificationSettings;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.SpinnerController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("deprecation")

public class WebViewActivity extends BaseActivity implements SimplePopup.PopupListener
{
private WebView mWebView = null;
private SpinnerController mSpinner;
SimplePopup mErrNotif = null;
/**
 * Counts reloads of a blank document-viewer page and is capped at 10 in onPageFinished. It is
 * reset only when a non-PDF URL is loaded.
 */
int mRetryCount = 0;
	
	   @Override
	   protected void onCreate(Bundle savedInstanceState) 
	   {
		super.onCreate(savedInstanceState);
	        
		setContentView(R.layout.activity_web_view);
		 ProgressBar progressBar = (ProgressBar)findViewById(R.id.WebViewSpinner);
		 mSpinner = new SpinnerController(progressBar, getWindow());
		mWebView = (WebView)findViewById(R.id.App8WebView);
		mWebView.setWebViewClient(new WebViewClient()
		{
			
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
        {
           mSpinner.startAnimating();
        }
			
		@Override
		public void onPageFinished(WebView view, String url) 
		{

			//Reload the docs viewer while it comes back blank, at most 10 times
			if(mWebView.getUrl().contains("docs.google") && view.getTitle().equals("") && mRetryCount < 10)
			{
				view.loadUrl(url);
				mRetryCount++;
			}
			else
			{
            	mSpinner.stopAnimating();
			}

        }

		// Always returns true, so the WebView never navigates by itself. Links on the same host as
		// the intent URL are loaded here with loadUrl, and links with no host or another host,
		// such as mailto:, go to an external app.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Only the opened site's pages load here, where the script bridge is; others open in the browser
			if(Uri.parse(url).getHost() != null && Uri.parse(url).getHost().equals(Uri.parse(getIntent().getExtras().getString(getString(R.string.app8_url_key))).getHost()))
				view.loadUrl(url);
			else
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	         return true;
		}
		});
		
		 mWebView.getSettings().setJavaScriptEnabled(true);
		 // Gives page scripts a global "Android" object whose annotated methods call into this
		 // activity.
		 mWebView.addJavascriptInterface(new App8JavaScriptInterface(this), "Android");
		 
		 mErrNotif = new SimplePopup(this, this);
		
		 doUrlSetup();
		 
		 // Set again on each create, so a new TK session starts out guarding the back key.
		 shouldHandleBackSpecial = true;
		 
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			 mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		 } else {
			 // Software rendering on older versions
			 mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		 }
		 
	   }
	   
	   /**
	    * Expects the intent to carry the URL under the app8_url_key string.
	    */
	   private void doUrlSetup()
	   {
		 String url = getIntent().getExtras().getString(getString(R.string.app8_url_key));

		 String lower = url.toLowerCase();
		 
		 if(lower.contains("http:/"))
		 {
			 Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse( url ) );
			 startActivity( browse );
			 
			 finish();
		 }
		 else if(lower.contains(".pdf"))
		 {
			mWebView.getSettings().setDisplayZoomControls(false);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setSupportZoom(true);
			// PDFs are shown by wrapping the encoded address in the document viewer's URL. Blank
			// results from that viewer are retried in onPageFinished.
			String pdf = "https://docs.google.com/viewer?url="+Uri.encode(url); 
			mWebView.loadUrl(pdf);
		 }
		 else
		 {
			 if(getIntent().hasExtra("params"))
			 {
				 if(url.contains(getDataModel().getConfiguration().getTKUrl()))
				 {
					 // Adds the intent's "params" map as encoded query pairs, starting with "?" or
					 // "&" as the URL needs. For example "x?a=1" with {k:v} becomes "x?a=1&k=v&",
					 // ending with an ampersand.
					 url += url.contains("?") ? "&" : "?";
					 for (Map.Entry<String, String> entry : ((HashMap<String, String>) getIntent().getSerializableExtra("params")).entrySet())
					 {
						 url+=Uri.encode(entry.getKey())+"="+Uri.encode(entry.getValue())+"&";
					 }
				 }
			 }
			  mSpinner.startAnimating();
			  mWebView.loadUrl(url);
			  mRetryCount = 0;
		 }
	   }
	   

	    @Override
	    protected void onResume() 
	    {
	        super.onResume();
	    }

	    @Override
	    public SCREEN_ID getScreenID() 
	    {
	           return SCREEN_ID.WEB_VIEW_SCREEN;
	    }
	    
	    @Override
	    protected void onPause()
	    {
	    	super.onPause();
	    	// Clears the WebView cache, including disk files, each time the screen pauses, and
	    	// stops the spinner.
	    	mWebView.clearCache(true);
	    	mSpinner.stopAnimating();
	    }
	    
		@Override
		public void onBackPressed()
		{	
			// On a TK page, while the flag is still set, the back key shows a confirm popup
			// instead of leaving. Its first button goes back anyway, and its second button stays
			// on the page.
			if(mWebView.getUrl() != null && mWebView.getUrl().contains(getDataModel().getConfiguration().getTKUrl()) &&
					shouldHandleBackSpecial)
			{
				mErrNotif.showPopup(WebViewNotificationSettings.makeCartLostNotification(this),
									   this);
			}
			else
			{
				super.onBackPressed();
			}
		}

		@Override
   		public void setPassbackValues()
   		{
   			super.setPassbackValues();
   			
   			// Adds a "shouldRefresh" flag on top of the base pass-back values so the caller
   			// reloads its data.
   			getIntent().putExtra("shouldRefresh", true);
   			setResult(RESULT_OK,getIntent());
   		}
		boolean shouldHandleBackSpecial = true;
		public class App8JavaScriptInterface
		{
			WebViewActivity mParentActivity = null;
			public App8JavaScriptInterface(WebViewActivity parentActivity)
			{
				mParentActivity = parentActivity;
			}
			
			/**
			 * Calls from page JavaScript arrive off the UI thread, so both bridge methods post
			 * their work with runOnUiThread.
			 */
			@JavascriptInterface
		    public void dismissWebView(String toastMessage) 
			{
				mParentActivity.runOnUiThread(new Runnable() 
		        {
		            @Override
		            public void run()
		            {
		            	finishActivity();
		            }
		        });
		    }

			
			@JavascriptInterface
			public void paymentComplete(final String json)
			{

				mParentActivity.runOnUiThread(new Runnable()
		        {
		            @Override
		            public void run()
		            {
		            	// The payment result is handled as follows. Empty JSON goes straight to
		            	// clearing the back guard. Unparsable JSON, or an "err" value that is a
		            	// JSON object, shows the payment-failed popup. A "response" object holding
		            	// "starRatingConfig" opens the rating screen and keeps the guard. Any
		            	// other result clears the guard, so the back key then leaves the page
		            	// normally.
		            	if(!json.equals(""))
		            	{
		            		JSONObject data = null;
		            		try
		            		{
		            			data = new JSONObject(json);
		            		}
		            		catch(Throwable t)
		            		{
		            			mParentActivity.on3DSPaymentError();
		            			return;
		            		}
		            		
		            		if(data.has("err"))
		            		{
		            			JSONObject err = null;
		            			if( (err =  data.optJSONObject("err")) != null)
		            			{
		            				mParentActivity.on3DSPaymentError();
		            				return;
		            			}
		            		}

		            		
		            		JSONObject response = null;
		            		if((response = data.optJSONObject("response")) != null)
		            		{
		            		      
		            			if(response.has("starRatingConfig"))
		            			{
		            			 RatingLists rateLists = new RatingLists(response, mParentActivity);
		            			  goToStarRating(rateLists);
		            			  return;
		            			}
		            		}
		            	}

		            	shouldHandleBackSpecial = false;
		            	
		            }
		        });
			}
		}

		
		/**
		 * Passes the rating lists to the rating screen, and forwards earned points from this
		 * screen's intent only when they are non-zero.
		 */
		public void goToStarRating(RatingLists ratingLists)
		{
		 int earnedPoints = getIntent().getIntExtra(getString(R.string.app8_ratings_points_key), 0);
 			
			Intent starRatingIntent = new Intent(this, StarRatingScreen.class);
    	
       	 
			starRatingIntent.putExtra(getString(R.string.app8_ratings_parcel_key), ratingLists);
			
			if (earnedPoints != 0) {
				starRatingIntent.putExtra(getString(R.string.app8_ratings_points_key), earnedPoints);
			}
		startAppActivity(starRatingIntent, SCREEN_ID.WEB_VIEW_SCREEN);
		}
		
		public void on3DSPaymentError()
		{
			mErrNotif.showPopup(ActiveTabNotificationSettingsCreator.makePaymentFailedNotificationSettings(
					   this), this);
		}

/**
 * The first popup button is the "leave anyway" path: it dismisses the popup and does the normal
 * back action, skipping the TK check in onBackPressed.
 */
@Override
public void onPopupFirstButtonPressed(String tag) 
{
	mErrNotif.dismissPopup();
	super.onBackPressed();
}	

@Override
public void onPopupSecondButtonPressed(String tag) 
{
	mErrNotif.dismissPopup();
}


@Override
public void onPopupCancelled(String tag) {
	
}

@Override
public void onPopupShown(String tag) {
	
}

@Override
public void onPopupDismissed(String tag) {
	
}
}
