/*
 * Lists promoted games that are not installed, as a three-column grid of icons and names. onCreate
 * sizes the square cells from the screen width and starts UrlLoader. UrlLoader shows a cancellable
 * spinner, posts the table name, keeps only entries whose package is not installed and downloads
 * each of their small icons. onPostExecute sorts the list by weight, highest first, and gives it
 * to ImageAdapter. Tapping a cell opens that game's web URL. Cancelling the spinner closes the
 * activity, and a caught load failure shows a toast and finishes.
 */
package com.dralavia.guessthepicture_arm.housing_ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class MoreGames extends Activity {

  private final static int COLUMN_COUNT = 3;
  /**
   * Set in adjustGridView and read by ImageAdapter.setParams for every cell.
   */
  private static int DEFAULT_IMAGE_SIZE;
  private int mSpacing;
  /**
   * Set in adjust and applied to each row's title.
   */
  private float textSize;
  private GridView mGridView;
  private ProgressDialog mProgressDialog;

  /**
   * Cleared on a load failure so onCancelled can tell a failure apart from other cancels.
   */
  private boolean mDownloaded = true;

  public String mPackageName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_more_games_layout);
    mPackageName = getPackageName();

    mGridView = (GridView) findViewById(R.id.imageGridView);
    // The cell size is set before the loader starts. adjust runs after execute, but onPostExecute
    // is delivered on the main thread after onCreate returns, so textSize is ready before any row
    // is built.
    adjustGridView();
    new UrlLoader().execute();
    adjust();
  }

  /**
   * Sizes the title bar and the logo, which takes 75% of the screen width, and sets the row text
   * size from 14.
   */
  private void adjust() {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    GeneralUtil.initScreenSize(dm.widthPixels, dm.heightPixels);

    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(
        R.id.titleLogoLayout).getLayoutParams();
    params.height = GeneralUtil.relativeH(110);

    params = (LinearLayout.LayoutParams) findViewById(R.id.titleLogo).getLayoutParams();
    params.width = (int) (GeneralUtil.screenW() * 0.75f);
    params.height = GeneralUtil.relativeH(80);

    textSize = GeneralUtil.getTextSize(getWindowManager(), 14);

  }

  /**
   * Cell size is the width divided by the columns. For example, 1080 gives 360 with no spacing
   * left, and 1000 gives 333 with 1 pixel left over as spacing.
   */
  private void adjustGridView() {

    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    GeneralUtil.initScreenSize(dm.widthPixels, dm.heightPixels);

    int width = dm.widthPixels;
    if ((Build.VERSION.SDK_INT) <= 16) {
      mSpacing = 1;
    } else {
      mSpacing = mGridView.getHorizontalSpacing();
    }

    DEFAULT_IMAGE_SIZE = width / COLUMN_COUNT;
    mSpacing = width - DEFAULT_IMAGE_SIZE * COLUMN_COUNT;
    mGridView.setNumColumns(COLUMN_COUNT);
  }

  private class UrlLoader extends AsyncTask<Void, Void, ArrayList<HousingData>> {

    private HttpURLConnection mConnection;

    /**
     * Runs on the main thread, so the spinner is shown before the background work starts.
     */
    public UrlLoader() {
      mProgressDialog = new ProgressDialog(MoreGames.this);
      mProgressDialog.setCancelable(true);
      mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      mProgressDialog.setMessage(getString(R.string.loading_game_list));
      mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
          dialog.dismiss();
          finish();
        }
      });
      mProgressDialog.show();
      try {
        URL url = new URL(HousingConstants.URL_LINK);
        mConnection = (HttpURLConnection) url.openConnection();
        mConnection.setDoOutput(true);
      } catch (IOException e) {
        // Marking the failure before cancelling makes onCancelled report the error and finish.
        mDownloaded = false;
        cancel(true);
        e.printStackTrace();
      }
    }

    @Override
    protected ArrayList<HousingData> doInBackground(Void... arg0) {

      try {

        // Prepare to get data from server

        JSONObject requestBody = new JSONObject();
        requestBody.put("table_name", "com_dralavia_guessthepicture_arm_new");

        Log.i("JSON__", requestBody.toString());
        OutputStream os = mConnection.getOutputStream();

        os.write(requestBody.toString().getBytes());
        os.flush();
        os.close();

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

        // Create list of data from server only of those Apps which are not installed
        for (int i = 0; i < jsonArray.length(); ++i) {
          jsonObject = jsonArray.getJSONObject(i);
          String webUrl = jsonObject.getString("web_url").trim();
          // The package is taken as the text after the first '=' in the web URL.
          String packageName = webUrl.substring(webUrl.indexOf('=') + 1).trim();
          if (!isAppInstalled(packageName)) {
            HousingData data = new HousingData();
            data.mSmallImageLink = jsonObject.getString("picture_url").trim();
            data.mLargeImageLink = jsonObject.getString("large_picture_url").trim();
            data.mWebUrl = webUrl;
            data.mAppName = jsonObject.getString("game_name").trim();
            data.mProbability = Integer.parseInt(jsonObject.getString("probability").trim());
            // Icons are fetched one after another on this thread, reusing mConnection, so the grid
            // appears only after every icon has loaded.
            URL photo_url = new URL(data.mSmallImageLink);
            mConnection = (HttpURLConnection) photo_url.openConnection();
            InputStream is = mConnection.getInputStream();
            data.mBitmap = BitmapFactory.decodeStream(is);
            is.close();
            mConnection.disconnect();
            allData.add(data);
          }
        }
        return allData;
      } catch (IOException | JSONException e) {
        mDownloaded = false;
        cancel(true);
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(ArrayList<HousingData> result) {
      super.onPostExecute(result);
      // Sorts highest weight first, so weights 10 and 30 list the 30 entry before the 10 entry.
      Collections.sort(result, new Comparator<HousingData>() {

        @Override
        public int compare(HousingData lhs, HousingData rhs) {
          return rhs.mProbability - lhs.mProbability;
        }
      });
      mGridView.setAdapter(new ImageAdapter(result));
      // The spinner may already have been closed by the user.
      if (mProgressDialog != null && mProgressDialog.isShowing()) {
        mProgressDialog.dismiss();
      }
    }

    @Override
    protected void onCancelled() {
      super.onCancelled();
      // A cancel without a load failure leaves mDownloaded true and shows no error here.
      if (!mDownloaded) {
        Toast.makeText(getApplicationContext(), getString(R.string.server_some_error),
            Toast.LENGTH_LONG).show();
        mProgressDialog.dismiss();
        finish();
      }
    }

  }

  /**
   * Builds one square cell per HousingData, with that game's icon and name.
   */
  private class ImageAdapter extends BaseAdapter {

    private ArrayList<HousingData> mHousingData;
    private LayoutInflater mLayoutInflater;

    public ImageAdapter(ArrayList<HousingData> allData) {
      mHousingData = allData;
      mLayoutInflater = (LayoutInflater) getSystemService(MoreGames.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
      return mHousingData.size();
    }

    @Override
    public Object getItem(int arg0) {
      return null;
    }

    @Override
    public long getItemId(int arg0) {
      // The id of an item is its position.
      return arg0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

      View row = convertView;

      // Recycled rows are reused, and only new ones are inflated.
      if (row == null) {
        row = mLayoutInflater.inflate(R.layout.grid_element_layout, parent, false);
      }
      // The size is set on every call, so recycled rows stay square at DEFAULT_IMAGE_SIZE.
      AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) row.getLayoutParams();
      setParams(layoutParams);
      row.setLayoutParams(layoutParams);

      Typeface fontHelvetica = Typeface.createFromAsset(getApplicationContext().getAssets(),
          "fonts/Helvetica.ttf");
      ImageView iconIView = (ImageView) row.findViewById(R.id.appIconImageView);
      TextView textTView = (TextView) row.findViewById(R.id.appTitleTxt);
      textTView.setText(mHousingData.get(position).mAppName);
      textTView.setTypeface(fontHelvetica, Typeface.BOLD);
      textTView.setTextSize(textSize);
      iconIView.setImageBitmap(mHousingData.get(position).mBitmap);

      // The listener captures this position, so each bind points the row at the entry it currently
      // shows.
      row.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(mHousingData.get(position).mWebUrl));
          startActivity(intent);
        }
      });

      return row;
    }

    private void setParams(AbsListView.LayoutParams layoutParams) {
      layoutParams.width = DEFAULT_IMAGE_SIZE;
      layoutParams.height = DEFAULT_IMAGE_SIZE;
    }
  }

  /**
   * A NameNotFoundException leaves packageInfo null, which counts as not installed.
   */
  private boolean isAppInstalled(String packageName) {
    PackageManager pm = getPackageManager();
    PackageInfo packageInfo = null;
    try {
      packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
    } catch (PackageManager.NameNotFoundException e) {
    }
    if (packageInfo == null) {
      return false;
    } else {
      return true;
    }
  }

  @Override
  public void onBackPressed() {
    // The superclass finishes the activity, and the spinner is then closed if it is still showing.
    super.onBackPressed();
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
  }

}
