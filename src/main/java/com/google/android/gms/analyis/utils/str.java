/*
 * A coin screen where the user earns coins by sharing a link, opening the store page, watching a
 * rewarded ad or buying coin packs through the billing helper. The balance lives in the coins
 * field and is written to SharedPreferences under coinsKey after each change. Share and rate
 * clicks set a flag and start counting seconds. When the user returns, onResume checks the elapsed
 * time to decide whether to pay. Paid share, rate and video rewards close the screen 2.5 seconds
 * later, and a completed purchase triggers an inventory query that consumes the coins_1000 item.
 */
package com.google.android.gms.analyis.utils;

import billing.BillingHelper;
import billing.BillingResult;
import billing.Inventory;
import billing.Purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Timer;
import java.util.TimerTask;

public class str extends Activity {
	ShareDialog shareDialog;
	private ImageView logoImage;
	private ImageView backImage;
	/**
	 * Sound ids returned by soundPool.load; they are only valid for the pool that created them.
	 */
	int clickSoundId;
	Timer timer = new Timer();
	BillingHelper billingHelper;
	Typeface typeface;
	/**
	 * In-memory balance, read from preferences in onCreate and incremented by each reward path
	 * before being saved back.
	 */
	int coins;
	/**
	 * Filled from a string array resource in a fixed order: ad link, store link, two more urls,
	 * then the billing key.
	 */
	String[] urls;
	String adUrl, storeUrl, urlThree, urlFour, billingKey;
	String prefsName, coinsKey;
	String videoKey;
	TextView coinsText, headerText, infoText, subsText;
	private Button share, rate, b5monedas, b3000monedas, botonInvitar,
			botonVideo;
	Handler handler = new Handler();
	/**
	 * Shared with the repeating timer task, which increments secondsElapsed on the UI thread only
	 * while timing is true; the claim methods reset both.
	 */
	boolean timing = false;
	int secondsElapsed = 0;
	/**
	 * Set by the share, rate and invite clicks so onResume knows which action the user is
	 * returning from; the claim methods clear them.
	 */
	boolean sShareF = false;
	boolean sRateF = false;
	boolean sInviteF = false;
	/**
	 * Tracks the last load result of the rewarded ad: true after onAdLoaded, false after a failed
	 * load or a show attempt with no ad.
	 */
	boolean adReady = false;
	int rewardSoundId, coinSoundId;
	ShareDialog linkShareDialog;
	private CallbackManager callbackManager;
	private RewardedAd rewardedAd;
	boolean videoRewarded = false;

	SharedPreferences prefs;
	SoundPool soundPool;

	/**
	 * Swaps the six button backgrounds only when the "en" preference equals 1; otherwise the
	 * layout's own backgrounds stay.
	 */
	private void aplicarColorABotones() {
		boolean usuarioEsIngles = prefs.getInt("en", 0) == 1;
		if (usuarioEsIngles) {
			botonVideo.setBackgroundResource(2131231088);
			botonInvitar.setBackgroundResource(2131230980);
			b5monedas.setBackgroundResource(2131230865);
			b3000monedas.setBackgroundResource(2131230863);
			share.setBackgroundResource(2131231098);
			rate.setBackgroundResource(2131230934);
		}
	}

	/**
	 * Purchases are launched from this activity with request code 10001, so results go to the
	 * billing helper first and reach the default handling only if it declines them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the billing helper
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		callbackManager = CallbackManager.Factory.create();
		setContentView(2131493003);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// Preferences must be opened before anything below reads counters or the balance, and
		// before aplicarColorABotones runs at the end of onCreate.
		prefsName = getString(2131820659);
		prefs = getApplicationContext().getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		typeface = Typeface.createFromAsset(getAssets(),
				getString(2131820663));
		// Up to 10 simultaneous streams on the music stream; the three effects are loaded once
		// here and reused by every click and reward.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		clickSoundId = soundPool.load(this, 2131755009, 1);
		rewardSoundId = soundPool.load(this, 2131755016, 1);
		coinSoundId = soundPool.load(this, 2131755021, 1);
		share = (Button) findViewById(R.id.share_button);
		rate = (Button) findViewById(R.id.rate_button);
		b5monedas = (Button) findViewById(R.id.buy_5coins_button);
		b3000monedas = (Button) findViewById(R.id.buy_3000coins_button);
		botonInvitar = (Button) findViewById(R.id.invite_button);
		botonVideo = (Button) findViewById(R.id.video_button);
		coinsText = (TextView) findViewById(R.id.coins_text);
		coinsText.setTypeface(typeface);
		headerText = (TextView) findViewById(R.id.header_text);
		headerText.setTypeface(typeface);
		infoText = (TextView) findViewById(2131296842);
		infoText.setTypeface(typeface);
		subsText = (TextView) findViewById(2131296843);
		subsText.setTypeface(typeface);
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onSuccess(Sharer.Result result) {
				result.getPostId();

			}

			@Override
			public void onError(FacebookException error) {
			}
		});
		urls = getResources().getStringArray(2130903040);
		adUrl = urls[0];
		storeUrl = urls[1];
		urlThree = urls[2];
		urlFour = urls[3];
		billingKey = urls[4];
		coinsKey = getString(2131820595);
		videoKey = getString(2131820862);
		// Billing setup runs asynchronously; UpdateListener only logs the outcome.
		billingHelper = new BillingHelper(this, billingKey);
		// Reports the result of the billing setup
		UpdateListener updateListener = new UpdateListener();
		billingHelper.startSetup(updateListener);
		logoImage = (ImageView) findViewById(R.id.logo_imageview);
		Animation logoAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), 2130772022);
		logoImage.startAnimation(logoAnim);

		// When this preference is 1, the sound pool is released right after the effects are
		// loaded.
		if (prefs.getInt(getString(2131820865), 0) == 1) {
			soundPool.release();
		}

		// Stored counters decide button visibility: rate is hidden once its count reaches 2, and
		// share only when its count equals exactly 8.
		int shareF = prefs.getInt(getString(2131820842), 0);
		int rateF = prefs.getInt(getString(2131820643), 0);
		prefs.getInt(getString(2131820681), 0);
		coins = prefs.getInt(coinsKey, 0);
		coinsText.setText(String.valueOf(coins));

		if (rateF >= 2) {
			rate.setVisibility(View.GONE);
		}
		if (shareF == 8) {
			share.setVisibility(View.GONE);
		}

		botonInvitar.setVisibility(View.GONE);
		long ultimoInvite = prefs.getLong(
				"invite_f_LR", 0);
		// hidden for 3 hours after the last invite
		long tEspera = 3 * 60 * 60 * 1000;
		long tiempoActual = System.currentTimeMillis();
		if (tiempoActual - ultimoInvite < tEspera) {
			botonInvitar.setVisibility(View.GONE);
		}

		// Example: a share saved one hour ago gives 3,600,000 ms, which is under 7,200,000, so the
		// button is hidden. With no stored value the default 0 makes the difference huge, so the
		// button stays visible.
		long ultimoShare = prefs.getLong(
				"sharefb_LR", 0);
		// hidden for 2 hours after the last share
		long tEspera2 = 2 * 60 * 60 * 1000;
		long tiempoActual2 = System.currentTimeMillis();
		if (tiempoActual2 - ultimoShare < tEspera2) {
			share.setVisibility(View.GONE);
		}
		// Counts the seconds spent away while a share or rate action runs
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (timing) {
							secondsElapsed++;
						}
					}
				});
			}
		};
		// Ticks every second from the start for the activity's lifetime; ticks only count while
		// timing is true.
		timer.schedule(timerTask, 0, 1000);

		botonVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ad is shown only when the last load succeeded; otherwise a message is shown
				// and nothing is loaded here.
				if (adReady) {
					soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
					showRewardedAd();

				} else {
					Toast.makeText(getApplicationContext(),
							getString(2131820827),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
				// The flags are set before the share dialog takes the user away, so onResume can
				// claim the reward with the seconds counted meanwhile.
				sShareF = true;
				timing = true;
				shareLink();

			}
		});

		botonInvitar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.play(clickSoundId, 1, 1, 0, 0, 1);

				sInviteF = true;
				timing = true;
				claimInviteReward();

			}
		});

		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
				sRateF = true;
				timing = true;
				// Opens the store url in another app; returning from it triggers onResume, which
				// calls claimRateReward.
				final Intent intent = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse(storeUrl));
				startActivity(intent);
				overridePendingTransition(2130771980,
						2130771981);

			}
		});

		b5monedas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
				// Both packs use request code 10001 and the same payload, and report to
				// mPurchaseFinishedListener, which tells them apart by sku.
				billingHelper.launchPurchaseFlow(str.this, "coins_1000",
						10001, mPurchaseFinishedListener,
						"mypurchasetoken");

			}
		});

		b3000monedas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
				billingHelper.launchPurchaseFlow(str.this, "coins_2000",
						10001, mPurchaseFinishedListener,
						"mypurchasetoken");

			}
		});

		aplicarColorABotones();

		backImage = (ImageView) findViewById(R.id.back_image);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Disposes billing, then cancels the timer so no ticks run after the activity is gone, then
	 * frees the sound pool.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (billingHelper != null) {
			try {
				billingHelper.dispose();
				billingHelper = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		timer.cancel();
		timer.purge();
		timer = null;
		soundPool.release();
	}

	/**
	 * The inventory result goes to mQueryFinishedListener, which consumes the coins_1000 purchase.
	 */
	public void queryPurchases() {
		billingHelper.queryInventory(mQueryFinishedListener);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * A fresh rewarded ad is requested on every resume. A reward is claimed only for an action the
	 * user started here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadRewardedAd();
		if (sShareF) {
			claimShareReward();
		}
		if (sRateF) {
			claimRateReward();
		}
	}

	private void animateCoins() {
		Animation coinsAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), 2130771984);
		coinsText.startAnimation(coinsAnim);
		soundPool.play(coinSoundId, 1, 1, 0, 0, 1);
	}

	/**
	 * Pays 100 coins when at least 15 seconds passed while away. For example, with 20 seconds and
	 * a stored count of 1, the count becomes 2, the rate button is hidden, and the screen closes
	 * after the delay. Below 15 seconds nothing is paid. The state is reset in both cases, so a
	 * later resume cannot pay twice.
	 */
	private void claimRateReward() {

		int contF = prefs
				.getInt(getString(2131820643), 0);

		if (secondsElapsed >= 15) {

			contF = contF + 1;
			try {
				saveInt(getString(2131820643), contF);
				coins += 100;
				saveInt(coinsKey, coins);
				coinsText.setText(String.valueOf(coins));

				animateCoins();
				soundPool.play(rewardSoundId, 1, 1, 0, 0, 1);
				Toast.makeText(getApplicationContext(),
						getString(2131820854),
						Toast.LENGTH_SHORT).show();
				if (contF == 2) {
					rate.setVisibility(View.GONE);
				}

				finishAfterDelay();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		timing = false;
		secondsElapsed = 0;
		sRateF = false;

	}

	/**
	 * Pays 100 coins after at least 10 seconds away. It also stores "sharef_fin" and the
	 * "sharefb_LR" time that onCreate uses to hide the share button for two hours.
	 */
	private void claimShareReward() {
		int contShareF = prefs.getInt(getString(2131820842), 0);
		if (secondsElapsed >= 10) {
			contShareF = contShareF + 1;
			try {
				saveInt(getString(2131820842),
						contShareF);
				saveInt("sharef_fin",
						1);
				saveTimestamp("sharefb_LR");
				coins += 100;
				saveInt(coinsKey,
						coins);
				coinsText.setText(String.valueOf(coins));

				animateCoins();
				soundPool.play(rewardSoundId, 1, 1, 0, 0, 1);
				Toast.makeText(getApplicationContext(),
						getString(2131820854),
						Toast.LENGTH_SHORT).show();
				finishAfterDelay();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		sShareF = false;
		timing = false;
		secondsElapsed = 0;

	}

	private void claimInviteReward() {
	}

	/**
	 * A new dialog is built for each share, with the ad url as the link; if the dialog cannot show
	 * link content, nothing is displayed.
	 */
	private void shareLink() {
		linkShareDialog = new ShareDialog(this);

		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(
					Uri.parse(adUrl)).build();
			linkShareDialog.show(linkContent);

		}
	}

	/**
	 * apply() writes in the background; any exception is only printed, so the in-memory value may
	 * differ from the stored one.
	 */
	private void saveTimestamp(String key) {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(key, System.currentTimeMillis());
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveInt(String key, int i) {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, i);
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posted to the main-thread handler, so the reward toast and coin animation play for 2.5
	 * seconds before the screen closes.
	 */
	private void finishAfterDelay() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2500);
	}

	/**
	 * Returning false leaves every touch unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getAction();
		return false;
	}

	/**
	 * A failed result returns before the purchase is read. coins_1000 adds 1000 and coins_2000
	 * adds 2500; for example, a balance of 150 becomes 2650. Each success first starts the
	 * inventory query for consumption.
	 */
	BillingHelper.OnPurchaseFinishedListener mPurchaseFinishedListener = new BillingHelper.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(
				BillingResult result, Purchase purchase) {
			if (result.isFailure()) {

				return;
			} else if (purchase.getSku().equals("coins_1000")) {
				queryPurchases();
				soundPool.play(rewardSoundId, 1, 1, 0, 0, 1);
				Toast.makeText(getApplicationContext(),
						getString(2131820586),
						Toast.LENGTH_LONG).show();
				coins = coins + 1000;
				coinsText.setText(String.valueOf(coins));
				saveInt(
						coinsKey,
						coins);
			} else if (purchase.getSku().equals(
					"coins_2000")) {
				queryPurchases();
				soundPool.play(rewardSoundId, 1, 1, 0, 0, 1);
				Toast.makeText(getApplicationContext(),
						getString(2131820585),
						Toast.LENGTH_LONG).show();
				coins = coins + 2500;
				coinsText.setText(String.valueOf(coins));
				saveInt(
						coinsKey,
						coins);

			}
		}
	};
	// Listener that's called when a purchase has been consumed
	BillingHelper.OnConsumeFinishedListener mConsumeFinishedListener = new BillingHelper.OnConsumeFinishedListener() {
		// Receives the outcome of the consume requested from mQueryFinishedListener.
		@Override
		public void onConsumeFinished(
				Purchase purchase,
				BillingResult result) {
			result.isSuccess();
		}
	};

	// Listener that's called when we finish querying the items we own
	BillingHelper.QueryInventoryFinishedListener mQueryFinishedListener = new BillingHelper.QueryInventoryFinishedListener() {
		// On a successful query, only the coins_1000 entry of the inventory is passed to consume.
		@Override
		public void onQueryInventoryFinished(BillingResult result,
				Inventory purchases) {
			if (!result.isFailure()) {
				billingHelper.consume(purchases.getPurchase("coins_1000"),
						mConsumeFinishedListener);
			}

		}
	};

	/**
	 * Logs setup success or failure under the "inapp_billing" tag with a message from resources.
	 */
	class UpdateListener implements BillingHelper.OnSetupFinishedListener {
		@Override
		public void onSetupFinished(BillingResult result) {
			if (!result.isSuccess()) {
				Log.d("inapp_billing", getString(2131820679)
						+ result);
			} else {
				Log.d("inapp_billing", getString(2131820680));

			}
		}
	}

	/**
	 * Loads asynchronously. The callbacks store the ad and set adReady, so the video button works
	 * only after onAdLoaded has run.
	 */
	void loadRewardedAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		RewardedAd.load(this,
				getString(2131820828),
				adRequest, new RewardedAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						Log.d("inapp_billing", loadAdError.toString());
						rewardedAd = null;
						adReady = false;
					}

					@Override
					public void onAdLoaded(RewardedAd ad) {
						rewardedAd = ad;
						adReady = true;

					}
				});
	}

	/**
	 * With no ad loaded, this clears adReady and starts a new load. On reward it adds 10 coins,
	 * stores the time under "vidLastrun" and increments the video counter under videoKey.
	 * videoRewarded is set just before it is tested, so the toast, display update, sounds and
	 * delayed finish follow each reward.
	 */
	void showRewardedAd() {
		if (rewardedAd != null) {
			rewardedAd.show(this, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(RewardItem rewardItem) {
					coins += 10;
					saveInt(coinsKey,
							coins);

					videoRewarded = true;
					saveTimestamp("vidLastrun");
					int contadorVidAd = prefs
							.getInt(videoKey, 0);
					contadorVidAd = contadorVidAd + 1;
					saveInt(videoKey, contadorVidAd);

					if (videoRewarded) {
						Toast.makeText(str.this,
								getString(2131820826),
								Toast.LENGTH_SHORT).show();
						coinsText.setText(String.valueOf(coins));
						animateCoins();
						soundPool.play(rewardSoundId, 1, 1, 0, 0, 1);
						finishAfterDelay();
					}

				}

			});
		} else {
			Log.d("inapp_billing", "The rewarded ad wasn't ready yet.");
			adReady = false;
			loadRewardedAd();
		}
	}

}
