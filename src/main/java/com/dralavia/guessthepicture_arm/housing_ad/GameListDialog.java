/*
 * Shows a full-screen dialog that lists other games the user can install for coins, fetched from a
 * server and merged with a copy cached in shared preferences. On creation it sizes the views, logs
 * an analytics event and starts UrlLoader. UrlLoader posts a table name, parses the JSON reply
 * into HousingData, prices each game against the highest probability, merges and sorts the list,
 * saves it and builds one entry view per game. ImageLoader then downloads the icons in the same
 * order and fills the entry views one by one. Dismissing the dialog cancels both tasks.
 */
package com.dralavia.guessthepicture_arm.housing_ad;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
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
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be shown through a FragmentManager so that onCreateDialog runs; the analytics tracker,
 * preferences, Gson and typeface all come from the host activity there.
 */
public class GameListDialog extends DialogFragment {

	/* Install coins */
	public static final int INSTALL_REWARD_0 = 10;
	public static final int INSTALL_REWARD_1 = 15;
	public static final int INSTALL_REWARD_2 = 20;
	public static final int INSTALL_REWARD_3 = 25;

	private static final String TAG = "debug_tag";
	/* Tracker */
	private Tracker mTracker;
	/* Variables */
	private View[] mEntries;
	private View mProgressLayout, mDialogView;
	private LinearLayout mEntriesLayout;
	private SharedPreferences mSp;
	private Gson mGson;
	/**
	 * Merged, sorted list from the last load; it is also the array written back to preferences.
	 */
	private HousingData[] mGamesInfo;
	private UrlLoader mUrlLoader;
	private ImageLoader mImageLoader;
	private Typeface mTypeface;

	/**
	 * Stays true unless a load step fails, so onCancelled can tell a failed download from a cancel
	 * caused by dismissing.
	 */
	private boolean mDownloaded = true;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		/* Make the dialog view */
		mDialogView = getActivity().getLayoutInflater().inflate(R.layout.game_list_dialog, null);

		/* Set up tracker for this screen */
		mTracker = ((AnalyticsApplication) getActivity().getApplication())
				.getDefaultTracker();
		/* Send the opened event */
		trackAnything("Install for coins", "Opened", null, 1);

		/* Make the font to be used */
		mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GROBOLD.ttf");
		
		/* Make the dialog with no padding around and bounds touching the screen edges */
		Dialog myDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The translucent fullscreen theme makes the window fill the screen; the visible box is
		// dialogLayout, which adjust() sizes.
		myDialog.setContentView(mDialogView);
		myDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(0x8826B56A));

		/* Get views */
		mProgressLayout = mDialogView.findViewById(R.id.loadingLayout);
		mEntriesLayout = (LinearLayout) mDialogView.findViewById(R.id.entriesLayout);

		/* Make Gson object */
		mGson = new Gson();

		/* Get shared prefs */
		mSp = getActivity().getSharedPreferences(HousingConstants.HOUSING_PREF_NAME, Context.MODE_PRIVATE);

		/* Initialize the close button listener */
		mDialogView.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Send to the Google analytics tracker */
				trackAnything("Install for coins", "Closed", null, 1);

				dismiss();
			}
		});
		
		/* Adjust view sizes */
		adjust();

		/* Call AsyncTask to download games links */
		initGamesInfo();

		// The list starts loading before the dialog is shown, so UrlLoader may finish while the
		// dialog is still opening.
		return myDialog;
	}

	/**
	 * cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so no views are
	 * built and no icons are set after dismissal; mDownloaded is still true, so no error toast
	 * appears.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		/* Cancel the image loader task */
		if(mImageLoader != null && !mImageLoader.isCancelled()) {
			mImageLoader.cancel(true);
		}
		/* Cancel the url loader task */
		if(mUrlLoader != null && !mUrlLoader.isCancelled()) {
			mUrlLoader.cancel(true);
		}
		super.onDismiss(dialog);
	}

	/**
	 * A new task is made each time, since an AsyncTask instance can be executed only once.
	 */
	private void initGamesInfo() {
		mUrlLoader = new UrlLoader();
		mUrlLoader.execute();
	}

	/**
	 * Sizes are design values passed through GeneralUtil's relative helpers; it must run after
	 * mDialogView is inflated and before the dialog lays out.
	 */
	private void adjust() {
		/* Adjust the dialog size */
		ViewGroup.LayoutParams dialogLayoutParams = mDialogView.findViewById(R.id.dialogLayout).getLayoutParams();
		dialogLayoutParams.width = GeneralUtil.relativeW(430.0f);
		dialogLayoutParams.height = GeneralUtil.relativeH(550.0f);

		/* Adjust close button */
		LinearLayout.LayoutParams closeButtonParams = (LinearLayout.LayoutParams) mDialogView
				.findViewById(R.id.closeButton).getLayoutParams();
		closeButtonParams.width = closeButtonParams.height = GeneralUtil.relativeValue(50.0f);
		closeButtonParams.bottomMargin = GeneralUtil.relativeH(5.0f);
		closeButtonParams.leftMargin = GeneralUtil.relativeH(10.0f);

		/* Adjust the progress bar */
		RelativeLayout.LayoutParams progressBarParams = (RelativeLayout.LayoutParams) mDialogView
				.findViewById(R.id.progress_bar).getLayoutParams();
		progressBarParams.width = progressBarParams.height = GeneralUtil.relativeValue(50.0f);

		/* Adjust the loading text */
		TextView loadingText = (TextView) mDialogView.findViewById(R.id.loadingText);
		loadingText.setTextSize(GeneralUtil.getTextSize(getActivity()
				.getWindowManager(), 18));
	}

	/**
	 * Inflates one row, adds it to mEntriesLayout itself and returns it. The caller keeps the
	 * returned view so that ImageLoader can find the icon later.
	 */
	private View obtainGameEntry(final HousingData entryData) {
		/* Obtain the view */
		View entryView = getActivity().getLayoutInflater().inflate(R.layout.game_list_entry_layout, null);
		/* Get the install button */
		View installBtn = entryView.findViewById(R.id.installBtn);
		/* Set the listener for the install button */
		installBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Send the click event to Google analytics tracker */
				trackAnything("Install for coins", "Clicked", entryData.mAppName, 1);

				/* Start the store intent */
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// mWebUrl is opened as given through ACTION_VIEW; the dialog closes right after
				// the activity starts.
				intent.setData(Uri.parse(entryData.mWebUrl));
				startActivity(intent);
				dismiss();
			}
		});
		/* Adjust the entry view */
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				GeneralUtil.relativeW(380.0f), GeneralUtil.relativeH(95.0f));
		layoutParams.topMargin = GeneralUtil.relativeH(10.0f);
		entryView.setLayoutParams(layoutParams);
		/* Adjust install button */
		RelativeLayout.LayoutParams installBtnParams = (RelativeLayout.LayoutParams) installBtn
				.getLayoutParams();
		installBtnParams.width = GeneralUtil.relativeW(110.0f);
		installBtnParams.height = GeneralUtil.relativeH(55.0f);
		installBtnParams.topMargin = GeneralUtil.relativeH(7.0f);
		/* Adjust the game image */
		ImageView gameIcon = (ImageView) entryView.findViewById(R.id.gameImage);
		RelativeLayout.LayoutParams gameIconParams = (RelativeLayout.LayoutParams) gameIcon
				.getLayoutParams();
		gameIconParams.width = gameIconParams.height = GeneralUtil.relativeValue(60.0f);
		gameIconParams.leftMargin = GeneralUtil.relativeW(7.0f);
		/* Adjust game name text */
		TextView gameNameText = (TextView) entryView.findViewById(R.id.gameNameText);
		gameNameText.setText(entryData.mAppName);
		gameNameText.setTextSize(
				GeneralUtil.getTextSize(getActivity().getWindowManager(), 16));
		gameNameText.setTypeface(mTypeface);
		/* Adjust install layout */
		RelativeLayout.LayoutParams installLayoutParams = (RelativeLayout.LayoutParams)
				entryView.findViewById(R.id.installLayout).getLayoutParams();
		installLayoutParams.width = GeneralUtil.relativeW(180.0f);
		installLayoutParams.leftMargin = GeneralUtil.relativeW(10.0f);
		/* Adjust coins image */
		ImageView coinsImage = (ImageView) entryView.findViewById(R.id.coinsTextImage);
		RelativeLayout.LayoutParams coinsImageParams = (RelativeLayout.LayoutParams)
				coinsImage.getLayoutParams();
		coinsImageParams.width = GeneralUtil.relativeW(80.0f);
		coinsImageParams.height = GeneralUtil.relativeH(40.0f);
		coinsImageParams.bottomMargin = GeneralUtil.relativeH(7.0f);
		// Only the four reward values have an image, so a stored mCoinValue of any other value
		// leaves the coin image with no background.
		switch (entryData.mCoinValue) {
			case INSTALL_REWARD_0:
				coinsImage.setBackgroundResource(R.drawable.plus_10_coins);
				break;

			case INSTALL_REWARD_1:
				coinsImage.setBackgroundResource(R.drawable.plus_15_coins);
				break;

			case INSTALL_REWARD_2:
				coinsImage.setBackgroundResource(R.drawable.plus_20_coins);
				break;

			case INSTALL_REWARD_3:
				coinsImage.setBackgroundResource(R.drawable.plus_25_coins);
				break;

			default:
				coinsImage.setBackgroundResource(0);
				break;
		}

		/* Add the view to parent layout */
		mEntriesLayout.addView(entryView);

		// The view is already attached; the return value only lets initEntries keep it in order.
		return entryView;
	}

	/**
	 * Builds views only for entries not marked as installed before, keeping allViews and allDatas
	 * in the same order so the n-th icon download belongs to the n-th view.
	 */
	private void initEntries(HousingData[] entriesData) {
		/* Create a list to hold all views */
		ArrayList<View> allViews = new ArrayList<View>();
		ArrayList<HousingData> allDatas = new ArrayList<HousingData>();
		/* Loop through entries and make views based on in information */
		for(HousingData entry : entriesData) {
			// Entries marked as installed get neither a view nor an icon download.
			if(!entry.mIsAppWasInstalledBefore) {
				allViews.add(obtainGameEntry(entry));
				allDatas.add(entry);
			}
		}
		/* Transfer to entry array */
		mEntries = new View[allViews.size()];
		// mEntries holds the views in display order; ImageLoader indexes it by a running counter.
		mEntries = allViews.toArray(mEntries);

		/* Start to load images */
		mImageLoader = new ImageLoader();
		// Passes only the shown entries, so the number of downloads equals mEntries.length.
		mImageLoader.execute(allDatas.toArray(new HousingData[allDatas.size()]));
	}

	/**
	 * Null category, action or label are left unset on the event; the value is always sent.
	 */
	private void trackAnything(String category, String action, String label, int value) {
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
		if(category != null) {
			eventBuilder.setCategory(category);
		}
		if(action != null) {
			eventBuilder.setAction(action);
		}
		if(label != null) {
			eventBuilder.setLabel(label);
		}
		eventBuilder.setValue(value);
		mTracker.send(eventBuilder.build());
	}

	/**
	 * getPackageInfo throws NameNotFoundException when no package has that name, and that is what
	 * the false result relies on.
	 */
	private boolean isAppInstalled(String appPackageName) {
		PackageManager pm = getActivity().getPackageManager();
		try {
			// The flag only asks for extra info to be filled in; what decides the result is
			// whether the call throws.
			pm.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
			return true;
		}
		catch (PackageManager.NameNotFoundException ex) {
			return false;
		}
	}

	/**
	 * Runs the network request and parsing off the UI thread; its result goes to onPostExecute,
	 * and any error goes to onCancelled through mDownloaded.
	 */
	private class UrlLoader extends AsyncTask<Void, Void, ArrayList<HousingData>> {

		private HttpURLConnection mConnection;

		/**
		 * Runs on the thread that creates the task; openConnection only prepares the connection,
		 * and the request is sent later in doInBackground.
		 */
		public UrlLoader() {
			try {
				URL url = new URL(HousingConstants.URL_LINK);
				mConnection = (HttpURLConnection) url.openConnection();
				// Turning on output makes HttpURLConnection send the JSON body as a POST request.
				mConnection.setDoOutput(true);
			} catch (IOException e) {
				// Marking the failure before cancelling is what makes onCancelled show the error
				// toast and close the dialog.
				mDownloaded = false;
				this.cancel(true);
				e.printStackTrace();
			}
		}

		/**
		 * The request body is a JSON object with a single field, TABLE_NAME_TAG, set to
		 * HOUSING_TABLE_NAME. The reply must be a JSON object with an array under MORE_GAMES_TAG.
		 */
		@Override
		protected ArrayList<HousingData> doInBackground(Void... voids) {
			try {
				/* Write JSONObject to server */
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(HousingConstants.TABLE_NAME_TAG,
						HousingConstants.HOUSING_TABLE_NAME);
				// Getting the output stream opens the connection, and the body must be fully
				// written before the input stream is read.
				OutputStream out = mConnection.getOutputStream();
				out.write(jsonObject.toString().getBytes());
				out.flush();
				out.close();

				/* Read JSONObject from server */
				String buffer = "";
				String line;
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						mConnection.getInputStream()));

				// Lines are joined without separators; that is enough for JSON, where line breaks
				// only act as whitespace.
				while ((line = reader.readLine()) != null) {
					buffer += line;
				}
				reader.close();
				mConnection.disconnect();

				/* Make json array */
				JSONArray gamesLinks = new JSONObject(buffer)
						.getJSONArray(HousingConstants.MORE_GAMES_TAG);

				/* Make a list to hold the data */
				ArrayList<HousingData> allData = new ArrayList<HousingData>();

				/* The maximum probability value */
				int maxProbabilityValue = 0;

				/* Load data from json to java class with filter */
				/* Loop for all games */
				for (int i = 0; i < gamesLinks.length(); i++) {
					/* JSON object of one game */
					JSONObject data = gamesLinks.getJSONObject(i);
					// Probability comes as a string and is parsed to an int; games with 0 are
					// skipped entirely and do not affect the maximum.
					int probabilityValue = Integer.parseInt(data.getString(
							HousingConstants.PROBABILITY_TAG).trim());
					/* Valid data */
					if (probabilityValue != 0) {
						/* Set the max probability value */
						if(probabilityValue > maxProbabilityValue) {
							// The maximum is updated before the install check, so games already
							// installed still set the scale that the others are priced against.
							maxProbabilityValue = probabilityValue;
						}

						/* Get the web url */
						String webUrl = data.getString(
								HousingConstants.WEB_URL_LINK_TAG).trim();
						/* Get the application package name */
						String packageName = webUrl.substring(webUrl.indexOf('=') + 1)
								.trim();
						/* App was not installed before */
						if (!isAppInstalled(packageName)) {
							// Only games whose package, taken from the text after the first '=' in
							// the web URL (for example "x?id=a.b" gives "a.b"), is not installed
							// become HousingData.
							HousingData fillData = new HousingData();
							fillData.mSmallImageLink = data.getString(
									HousingConstants.PICTURE_LINK_TAG).trim();
							fillData.mWebUrl = webUrl;
							fillData.mAppName = data
									.getString(HousingConstants.APP_NAME_TAG)
									.trim();
							fillData.mProbability = Integer.parseInt(data
									.getString(HousingConstants.PROBABILITY_TAG)
									.trim());

							/* Add it to the final list */
							allData.add(fillData);
						}
					}
				}

				/* Set the price value of the game */
				for(HousingData game : allData) {
					// Prices are set only once every game has been read, because the scale depends
					// on the maximum over all games.
					game.mCoinValue = calculateGamePriceOnProbability(
							game.mProbability, maxProbabilityValue
					);
				}

				return allData;
			} catch (IOException | JSONException e) {
				// IO and JSON errors both end up in onCancelled through this flag; the method then
				// returns null.
				mDownloaded = false;
				this.cancel(true);
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Shows an error only when the cancel came from a failed load; it checks getActivity()
		 * because the fragment may already be detached.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			/* The list could not be loaded: tell the user and close the dialog */
			if(!mDownloaded && getActivity() != null) {
				Toast.makeText(getActivity(), R.string.server_some_error, Toast.LENGTH_LONG).show();
				dismissAllowingStateLoss();
			}
		}

		/**
		 * Without a cache, the fresh list is used as it is. Otherwise, cached games with nonzero
		 * probability are kept, their probability is refreshed from fresh entries with the same
		 * mWebUrl, and fresh games with unknown URLs are appended.
		 */
		@Override
		protected void onPostExecute(ArrayList<HousingData> allData) {
			super.onPostExecute(allData);

			/* Make the mGamesInfo size ready to hold the data */
			if(!mSp.contains(HousingConstants.GAMES_LINKS_PREF_TAG)) {
				// First run: the fresh list becomes the whole list.
				mGamesInfo = new HousingData[allData.size()];
				mGamesInfo = allData.toArray(mGamesInfo);
			}
			else {
				// The cache is the Gson JSON array that a previous run saved below.
				String storedGames = mSp.getString(HousingConstants.GAMES_LINKS_PREF_TAG,
						"");
				HousingData[] rawData = mGson.fromJson(storedGames, HousingData[].class);
				ArrayList<HousingData> filteredData = new ArrayList<HousingData>();
				/* Filter by probability and remove */
				for(HousingData housingData : rawData) {
					// Cached games are not checked against installed packages again; only their
					// stored probability decides whether they stay.
					if(housingData.mProbability != 0) {
						filteredData.add(housingData);
					}
				}
				/* Add new data to the filtered data */
				for(HousingData housingData : allData) {
					boolean isAppExists = false;
					for(HousingData filteredHousingData : rawData) {
						// Matching is by exact web URL, so the same game listed under a different
						// URL counts as new.
						if(filteredHousingData.mWebUrl.equals(housingData.mWebUrl)) {
							/* App was stored before, update its probability */
							isAppExists = true;
							// rawData holds the same objects as filteredData, so a refreshed
							// probability also shows in the merged list; stored mCoinValue is not
							// recomputed.
							filteredHousingData.mProbability = housingData.mProbability;
						}
					}
					/* The app is new so add it */
					if(!isAppExists) {
						// New games arrive with a coin value already set by doInBackground.
						filteredData.add(housingData);
					}
				}
				/* Initialize the games links array with the new size */
				mGamesInfo = new HousingData[filteredData.size()];
				/* Transfer the data */
				mGamesInfo = filteredData.toArray(mGamesInfo);
			}

			/* Sort it */
			Arrays.sort(mGamesInfo);

			/* Store it */
			String linksString = mGson.toJson(mGamesInfo);
			// The sorted list is saved before the views are built, so the next opening merges
			// against this order and these probabilities.
			mSp.edit().putString(HousingConstants.GAMES_LINKS_PREF_TAG,
					linksString).apply();

			/* Remove the progress layout */
			mProgressLayout.setVisibility(View.GONE);
			/* Init the entries layout */
			initEntries(mGamesInfo);
		}
	}

	/**
	 * Downloads icons one at a time and sends each result to the UI thread in input order.
	 */
	private class ImageLoader extends AsyncTask<HousingData, Bitmap, Void> {
		/**
		 * Position in mEntries of the next icon to arrive; it is only touched on the UI thread.
		 */
		private int index = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(HousingData... housingDatas) {
			// Exactly one publishProgress is sent per input, including a null after a failure, so
			// index stays in step with mEntries.
			for(HousingData data : housingDatas) {
				Bitmap bitmap = null;
				try {
					// initEntries already leaves out installed entries, so this check holds for
					// every item passed in.
					if(!data.mIsAppWasInstalledBefore) {
						/* Open stream to the small picture */
						URL url = new URL(data.mSmallImageLink);
						HttpURLConnection connection = (HttpURLConnection) url
								.openConnection();
						InputStream in = connection.getInputStream();
						/* Decode it to bitmap */
						bitmap = BitmapFactory.decodeStream(in);
						/* Close the stream */
						in.close();
						connection.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				/* Publish result, null for a failed picture */
				publishProgress(bitmap);
			}
			// The task has no result; all work is done through the progress updates.
			return null;
		}

		@Override
		protected void onProgressUpdate(Bitmap... values) {
			super.onProgressUpdate(values);
			// Each update carries exactly one bitmap, from a single publishProgress call.
			Bitmap bmp = values[0];
			/* Valid bitmap */
			if(bmp != null) {
				// A null bitmap leaves the row's default icon in place but still advances index.
				ImageView gameImage = (ImageView) mEntries[index].findViewById(
						R.id.gameImage
				);
				/* Remove the background */
				gameImage.setBackgroundResource(0);
				/* Set the game icon */
				gameImage.setImageBitmap(bmp);
			}
			/* Increment index of current entry */
			index++;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
	}

	/**
	 * Maps a game's share of the highest probability to a reward. For example, 30 against a
	 * maximum of 80 gives 37.5, truncated to 37, which yields INSTALL_REWARD_1 (15). A zero
	 * maximum is divided as 1.
	 */
	private int calculateGamePriceOnProbability(int probability,
												int maxProbabilityValue) {
		/* Percent of probability */
		int percentage = (int) (
				((float) probability /
						(maxProbabilityValue == 0 ? 1 : maxProbabilityValue) * 100)
		);
		// The bands are 0–24, 25–49, 50–74 and 75 or more; a game with the highest probability
		// always gets 100 and so INSTALL_REWARD_3.
		if(percentage < 25) return INSTALL_REWARD_0;
		else if(percentage >= 25 && percentage < 50) return INSTALL_REWARD_1;
		else if(percentage >= 50 && percentage < 75) return INSTALL_REWARD_2;
		else if(percentage >= 75) return INSTALL_REWARD_3;
		else return 12;
	}

}
