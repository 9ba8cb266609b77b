/*
 * Shows a full-screen ad for another game that is picked from a server list. onCreateDialog builds
 * the view, wires the close and click handlers and starts a LinkDownloader. That task posts a
 * table name, parses the "game_images" array into HousingData, lets tryToShowHousingAd make a
 * weighted random choice among apps that are not installed, and then downloads the chosen app's
 * large picture. onPostExecute shows the picture and sizes the layout to it. A null result or a
 * cancel ends in prepareToDismiss. mCurrentData is written by the background selection and read by
 * the click handlers.
 */
package com.dralavia.guessthepicture_arm.housing_ad;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.guessthepicture_arm.AnalyticsApplication;
import com.dralavia.guessthepicture_arm.GeneralUtil;
import com.dralavia.guessthepicture_arm.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HousingDialog extends DialogFragment {

  private final static String TAG = "my_debug_tag";

  /**
   * Holds the drawable background resource while the ad loads; it is replaced by a near-black
   * solid colour once the picture is shown.
   */
  private Drawable mDialogBackgroundDrawable;
  private View mDialogView;
  /**
   * Kept so that dismissing or cancelling the dialog can stop the download.
   */
  private LinkDownloader mImageLoader;
  private View mProgressLayout;
  /**
   * Set on the background thread by tryToShowHousingAd; stays null until an ad is chosen.
   */
  private HousingData mCurrentData;

  private Tracker mTracker; // Google analytics
  private FirebaseAnalytics mFirebaseAnalytics;

  /**
   * The loader is cancelled first so its callbacks stop touching the view. The dialog is then
   * dismissed only while the activity is alive, and an IllegalStateException from dismiss is
   * swallowed.
   */
  private void prepareToDismiss() {
    if (mImageLoader != null) {
      mImageLoader.cancel(true);
    }
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    try {
      dismiss();
    } catch (IllegalStateException ex) {
      // dialog can no longer be dismissed; ignore
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (mImageLoader != null) {
      mImageLoader.cancel(true);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    // GeneralUtil must be initialised before adjustView and setUpMainLayoutSize, otherwise they throw
    // NotInitializedException.
    GeneralUtil.initScreenSize(dm.widthPixels, dm.heightPixels);

    mDialogView = getActivity().getLayoutInflater()
        .inflate(R.layout.housing_dialog_layout, null);

    mDialogView.findViewById(R.id.closeButton).setBackgroundColor(0xFF886666);
    mDialogView.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // A click that comes before an ad is chosen only closes the dialog, with nothing tracked.
        if (mCurrentData != null) {
          trackAnything("Housing ad", "close " + mCurrentData.mAppName, null, 1);
          trackWithFirebase("Housing ad", "close " + mCurrentData.mAppName, null, 1);
        }
        prepareToDismiss();
      }
    });

    mDialogView.findViewById(R.id.mainLayout).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (mCurrentData != null) {

          trackAnything("Housing ad", "clicked " + mCurrentData.mAppName, null, 1);
          trackWithFirebase("Housing ad", "clicked " + mCurrentData.mAppName, null, 1);

          // ACTION_VIEW hands the ad's web URL to whichever app handles it, and the dialog closes
          // afterwards.
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(mCurrentData.mWebUrl));
          startActivity(intent);
          prepareToDismiss();
        } else {
          prepareToDismiss();
        }

      }
    });

    mProgressLayout = mDialogView.findViewById(R.id.progressBarLayout);

    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

    mTracker = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker(); // GoogleAnalytics

    mDialogBackgroundDrawable = ContextCompat.getDrawable(getActivity().getApplicationContext(),
        R.drawable.background
    );
    // The translucent fullscreen theme, together with the background drawable, covers the screen
    // while the progress layout is visible.
    Dialog res = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    res.setContentView(mDialogView);
    res.getWindow().setBackgroundDrawable(mDialogBackgroundDrawable);
    adjustView(mDialogView);
    // The loader is created only after the views it updates exist, because its callbacks use
    // mDialogView and mProgressLayout.
    mImageLoader = new LinkDownloader();
    mImageLoader.execute();
    return res;
  }

  /**
   * Builds a Google Analytics event and leaves any null category, action or label unset; the value
   * is always set.
   */
  private void trackAnything(String category, String action, String label, int value) {
    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
    if (category != null) {
      builder.setCategory(category);
    }
    if (action != null) {
      builder.setAction(action);
    }
    if (label != null) {
      builder.setLabel(label);
    }
    builder.setValue(value);
    mTracker.send(builder.build());
  }

  /**
   * Logs under the category as the Firebase event name, with action, label and value as
   * parameters; a null label is stored as a null string.
   */
  private void trackWithFirebase(String category, String action, String label, int value) {
    Bundle bundle = new Bundle();
    bundle.putString("action", action);
    bundle.putString("label", label);
    bundle.putInt("value", value);
    mFirebaseAnalytics.logEvent(category, bundle);
  }

  /**
   * Makes the close button an 85-unit square and scales the loading text from 18, both through
   * GeneralUtil.
   */
  private void adjustView(View dialogView) {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialogView.findViewById(
        R.id.closeButton).getLayoutParams();
    params.width = GeneralUtil.relativeValue(85);
    params.height = GeneralUtil.relativeValue(85);
    TextView tv = (TextView) dialogView.findViewById(R.id.loadingText);
    tv.setTextSize(GeneralUtil.getTextSize(getActivity().getWindowManager(), 18));

  }

  /**
   * Makes two requests in sequence through the one mConnection field: first the JSON list, then
   * the chosen picture.
   */
  private class LinkDownloader extends AsyncTask<Void, Void, Bitmap> {

    private HttpURLConnection mConnection;

    LinkDownloader() {
      try {
        URL url = new URL(HousingConstants.URL_LINK);
        mConnection = (HttpURLConnection) url.openConnection();
        Log.d("URL_URL", HousingConstants.URL_LINK);
        // Enabling output makes the request carry a body, which HttpURLConnection sends as a POST
        // by default.
        mConnection.setDoOutput(true);
      } catch (IOException e) {
        prepareToDismiss();
        e.printStackTrace();
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
      try {
        // The request body is a JSON object with a single key that names the table.
        JSONObject requestBody = new JSONObject();
        requestBody.put("table_name", "com_dralavia_guessthepicture_arm_new");
        Log.i("JSON__", requestBody.toString());
        OutputStream os = mConnection.getOutputStream();
        os.write(requestBody.toString().getBytes());
        os.flush();
        os.close();
        // Lines are joined without separators, which does not change the JSON because newlines
        // there are only whitespace.
        String res = "";
        BufferedReader reader = new BufferedReader(new InputStreamReader(
            mConnection.getInputStream()));
        String output;
        while ((output = reader.readLine()) != null) {
          res += output;
        }
        reader.close();
        mConnection.disconnect();
        Log.d("LOG__json", res);
        JSONObject jsonObject = new JSONObject(res);
        JSONArray jsonArray = jsonObject.getJSONArray("game_images");

        ArrayList<HousingData> allData = new ArrayList<HousingData>();

        // Every entry must have all five keys, or getString throws a JSONException. The weight
        // arrives as a string and is parsed to an int.
        for (int i = 0; i < jsonArray.length(); ++i) {
          jsonObject = jsonArray.getJSONObject(i);
          HousingData data = new HousingData();
          data.mSmallImageLink = jsonObject.getString("picture_url").trim();
          data.mLargeImageLink = jsonObject.getString("large_picture_url").trim();
          data.mWebUrl = jsonObject.getString("web_url").trim();
          data.mAppName = jsonObject.getString("game_name").trim();
          data.mProbability = Integer.parseInt(jsonObject.getString("probability").trim());
          allData.add(data);
        }

        // The choice runs on this background thread and returns null when the activity is gone or
        // no candidate has any weight.
        final HousingData housingData = tryToShowHousingAd(allData);
        if (housingData == null) {
          return null;
        }
        // Only the chosen ad's large picture is fetched. decodeStream gives null for data it
        // cannot decode, and onPostExecute treats that as failure.
        URL photo_url = new URL(housingData.mLargeImageLink);
        mConnection = (HttpURLConnection) photo_url.openConnection();
        Bitmap bitmap;
        InputStream is = mConnection.getInputStream();
        bitmap = BitmapFactory.decodeStream(is);
        is.close();
        mConnection.disconnect();
        return bitmap;
      } catch (IOException | JSONException e) {
        // After cancel(true), onCancelled runs instead of onPostExecute, hides the progress
        // layout and dismisses the dialog.
        cancel(true);
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
      super.onPostExecute(result);

      mProgressLayout.setVisibility(View.GONE);
      // A null result means nothing was chosen or the picture could not be decoded, so the dialog
      // closes.
      if (result == null) {
        prepareToDismiss();
      }

      if (result != null) {
        ImageView iView = (ImageView) mDialogView.findViewById(R.id.mainImage);
        iView.setImageBitmap(result);
        setUpMainLayoutSize(result);
        mDialogBackgroundDrawable = new ColorDrawable(0xFF111111);
        // The dialog or its window may already be gone by the time the picture arrives.
        if (getDialog() != null && getDialog().getWindow() != null) {
          getDialog().getWindow().setBackgroundDrawable(mDialogBackgroundDrawable);
        }
      }

      mProgressLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCancelled() {
      super.onCancelled();
      mProgressLayout.setVisibility(View.GONE);
      prepareToDismiss();
    }
  }

  /**
   * Fits the picture to 98% of the screen width, keeping its aspect ratio, and fits the height
   * instead when the result is too tall. On a 1080x1920 screen, an 800x1200 bitmap has a ratio of
   * 1.5 and gets 1058.4x1587.6. A 500x1500 bitmap has a ratio of 3, so its height of 3175.2 is
   * capped at 1920 and its width becomes 640. Both values are truncated to int.
   */
  private void setUpMainLayoutSize(Bitmap bitmap) {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDialogView.findViewById(
        R.id.mainLayout).getLayoutParams();
    float screenWidth = GeneralUtil.screenW();
    float screenHeight = GeneralUtil.screenH();
    float aspectRatioBitmap = (bitmap.getHeight() * 1.0f) / (bitmap.getWidth() * 1.0f);
    Log.d(TAG, "aspectRatioBitmap = " + aspectRatioBitmap);
    float imageWidth = screenWidth * 0.98f;
    float imageHeight = imageWidth * aspectRatioBitmap;
    if (imageHeight > GeneralUtil.screenH()) {
      imageHeight = screenHeight;
      imageWidth = (1.0f / aspectRatioBitmap) * imageHeight;
    }
    params.width = (int) imageWidth;
    params.height = (int) imageHeight;
  }

  private HousingData tryToShowHousingAd(ArrayList<HousingData> allData) {
    if (getActivity() == null) {
      return null;
    }
    final ArrayList<HousingData> candidates = new ArrayList<HousingData>();
    int allProbabilities = 0;
    for (HousingData housingData : allData) {
      // The package name is the text after the first '='. A URL ending in id=some.package gives
      // some.package, and a URL with no '=' gives the whole URL.
      String packageName = housingData.mWebUrl.substring(housingData.mWebUrl.indexOf('=') + 1)
          .trim();
      PackageManager pm = getActivity().getPackageManager();
      PackageInfo packageInfo = null;
      try {
        packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      } catch (PackageManager.NameNotFoundException e) {
      }
      // Only apps that are not installed become candidates, and only their weights are summed.
      if (packageInfo == null) {
        allProbabilities += housingData.mProbability;
        Log.d(TAG, "HOUSING_CANDIDATE " + housingData.mAppName + "  " + housingData.mProbability);
        candidates.add(housingData);
      }
    }

    // A total of zero means there are no candidates or every weight is zero, so no ad is chosen.
    if (allProbabilities == 0) {
      return null;
    }

    // doRand ranges from 1 to allProbabilities inclusive, so a weight of 0 is never picked. With a
    // total of 40 it takes one of 40 values.
    final int doRand = (int) (Math.random() * allProbabilities) + 1;

    int currentSum = 0;
    // The ascending sort fixes which doRand values map to each candidate, but it does not change
    // each candidate's share.
    Collections.sort(candidates, new Comparator<HousingData>() {
      public int compare(HousingData o1, HousingData o2) {
        return o1.mProbability - o2.mProbability;
      }
    });

    for (HousingData data : candidates) {
      currentSum += data.mProbability;
      // The first candidate whose running total reaches doRand wins. With weights 10 and 30,
      // doRand 1..10 picks the first and 11..40 picks the second.
      if (currentSum >= doRand) {
        mCurrentData = data;
        break;
      }
    }
    // The chosen ad is also stored in mCurrentData for the click handlers.
    return mCurrentData;
  }
}
