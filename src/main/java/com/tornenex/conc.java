/*
 * Shows a level screen whose progress bar and reward labels are driven by a 100 ms timer. onCreate
 * loads the layout, banner ad, sounds and views, then reads an int intent extra: absent or 0
 * pauses the timer's drawing, 1 marks the level as won and raises level by one. Each tick hops to
 * the UI thread, draws progress while unpaused and calls showResult once progress equals target.
 * showResult sets paused, plays the level sound, reveals the reward label, if any, tied to target
 * and posts the next button's reveal 15 seconds later. onResume reloads coins from preferences,
 * and onDestroy stops the timer, pending posts and sound pool.
 */
package com.tornenex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class conc extends Activity {
        private TextView levelLabel;
        /**
         * Starts at the int default of 0; onCreate raises it to 1 only when the extra is 1, and
         * the won-level branch of the timer lowers it again.
         */
        int level;
        private TextView lowerRangeLabel;
        private TextView upperRangeLabel;
        private TextView coinsLabel;
        private TextView levelNumberLabel;
        private TextView rewardLabel1;
        private TextView rewardLabel2;
        private TextView rewardImage2;
        private TextView rewardLabel3;
        private TextView rewardLabel4;
        private Button nextButton;

        /**
         * Created while the activity is constructed on the main thread, so its posts run on the
         * main looper, where views may be touched; onDestroy clears everything still queued on it.
         */
        Handler handler = new Handler();
        /**
         * Runs the 100 ms tick on its own background thread; onDestroy cancels and nulls it, so it
         * cannot be scheduled again afterwards.
         */
        Timer timer = new Timer();

        /**
         * Filled by buildAdRequest; the banner in onCreate loads a separate local request instead.
         */
        AdRequest adRequest;

        ProgressBar progressBar;
        ImageView homeButton;
        /**
         * Read on every tick; while true, the tick neither draws the bar nor checks the target.
         */
        boolean paused = false;
        /**
         * Set when the extra is 1 and cleared by the timer once target equals progress.
         */
        boolean wonLevel = false; 
        /**
         * Compared with target on each tick; this class never assigns either field, so both keep
         * the int default of 0.
         */
        int progress;
        int target;
        Typeface typeface;
        SharedPreferences prefs;
        SoundPool soundPool;
        int coins;
        /**
         * IDs returned by SoundPool.load; loading is asynchronous, so a play call made before
         * loading finishes may produce no sound.
         */
        int tickSoundId;
        int levelSoundId;
        
        private void buildAdRequest() {
    	    adRequest = new AdRequest.Builder().build();
    }
        
        //show correct elements and animations after the progress bar is full
        private void showResult() {
        	// Pausing stops the timer from drawing the bar and comparing progress with target, so
        	// a result shows once.
        	paused = true;

    		// Loaded once and shared by the reward label and the next button's delayed reveal,
    		// which is why it is final.
    		final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.level_scale);    		
    		
    		// onCreate shows the bare number in this label; the result screen prefixes it with
    		// "Level ".
    		levelLabel.setText("Level "+String.valueOf(level));
		    levelNumberLabel.setText(String.valueOf(level));
		    // Left and right volume 1, priority 0, loop 1, rate 1: a loop count of 1 plays the
		    // sound once and then repeats it once, at normal speed.
		    soundPool.play(levelSoundId, 1, 1, 0, 1, 1);
		     
		    //the following if statements show the reward labels that match the current target
		    
		    if(target==230){
		    	// The target tests are separate ifs, but each compares with a different constant,
		    	// so at most one block runs.
		    	rewardLabel1.setVisibility(View.VISIBLE);
		    	rewardLabel1.setText(String.valueOf(level));
		    	rewardLabel1.startAnimation(animation);
		    }
		    if(target==503){
		    	// The reward 2 label is made visible and given the level, while the animation runs
		    	// on the separate reward 2 image view.
		    	rewardLabel2.setVisibility(View.VISIBLE);
		    	rewardLabel2.setText(String.valueOf(level));
		    	rewardImage2.startAnimation(animation);
		    }
		    // Targets 1020 and 1200 both reveal reward label 4.
		    if(target==1020){
		    	rewardLabel4.setVisibility(View.VISIBLE);
		    	rewardLabel4.setText(String.valueOf(level));
		    	rewardLabel4.startAnimation(animation);
		    }
		    if(target==80){
		    	rewardLabel3.setVisibility(View.VISIBLE);
		    	rewardLabel3.setText(String.valueOf(level));
		    	rewardLabel3.startAnimation(animation);
		    }
		    if(target==1200){
		    	rewardLabel4.setVisibility(View.VISIBLE);
		    	rewardLabel4.setText(String.valueOf(level));
		    	rewardLabel4.startAnimation(animation);
		    }
		   
		    // after a run event that animates the next button to show up and roll to the player, after 15 seconds
		    
		    handler.postDelayed(new Runnable() {
    	        @Override
    	        public void run() {
    	  	    	// Reuses the animation instance loaded above, so the button plays the same
    	  	    	// scale effect as the reward label.
    	  	    	nextButton.setVisibility(View.VISIBLE);
    			    nextButton.startAnimation(animation);
    	        }
    	    }, 15000);
         
        }		    
        	     
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, or Android throws; together
            // with the fullscreen flag it removes the title bar and status bar.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_level);
            
            
            //open the preferences holding the coin value                          
            prefs = getApplicationContext().getSharedPreferences("", Context.MODE_PRIVATE);

            //get custom font
            typeface=Typeface.createFromAsset(getAssets(),"");
            
            //bind ads
            AdView mAdView = (AdView)findViewById(R.id.adView);
    	    // This local request shadows the adRequest field, and the banner starts loading it at
    	    // once.
    	    AdRequest adRequest = new AdRequest.Builder().build();
    	    mAdView.loadAd(adRequest);
    	    
    	    //prepare ad request
            buildAdRequest();
              
            //assign animation sounds
            soundPool= new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            // load returns an ID immediately and decodes in the background; the pool above allows
            // up to 10 streams at once on the music audio stream.
            tickSoundId = soundPool.load(this, R.raw.tick, 1);
            levelSoundId = soundPool.load(this, R.raw.new_level, 1);				

                // Looked up only after setContentView, because findViewById searches the inflated
                // layout.
                levelLabel = (TextView)findViewById(R.id.img_level);
                lowerRangeLabel = (TextView) findViewById(R.id.lvl_lower_range);
                upperRangeLabel = (TextView) findViewById(R.id.lvl_upper_range);
                coinsLabel = (TextView) findViewById(R.id.img_coins_value);
                levelNumberLabel = (TextView) findViewById(R.id.img_danger_level);
                rewardLabel1 = (TextView) findViewById(R.id.img_reward1_num);
                rewardLabel2 = (TextView) findViewById(R.id.img_reward2_num);
                rewardImage2 = (TextView) findViewById(R.id.img_reward2_img);
                rewardLabel3 = (TextView) findViewById(R.id.img_reward3_num);
                rewardLabel4 = (TextView) findViewById(R.id.img_reward4_num);
                homeButton = (ImageView)findViewById(R.id.img_home);
                progressBar = (ProgressBar)findViewById(R.id.img_progress);
    		    nextButton = (Button) findViewById(R.id.next);
       	
            //read the extra passed to this activity: without it (or with 0) the bar stays paused, with 1 the level was won
            if(!this.getIntent().hasExtra("") || getIntent().getExtras().getInt("")==0){
            	// The || short-circuits, so getExtras() is called only after hasExtra has
            	// confirmed the extra exists.
            	paused=true;
            }else if(getIntent().getExtras().getInt("")==1){
            	// Any value other than 0 or 1 leaves both flags false, so the timer draws and
            	// checks the target without the won-level step.
            	wonLevel=true;
            	// Raised before the range labels are computed, so they describe the next level.
            	level++;
            }
            
        	// Integer division rounds level up to a multiple of 5: level 1 gives (5/5)*5 = 5,
        	// shown as 0 to 5; level 0 gives 0, shown as -5 to 0.
        	int upperNumber = ((level+4)/5)*5;
        	lowerRangeLabel.setText(String.valueOf(upperNumber-5));
    		upperRangeLabel.setText(String.valueOf(upperNumber));    		
    		levelLabel.setText(String.valueOf(level));	    		
    		levelNumberLabel.setText(String.valueOf(level));
    		// coins is still 0 here; onResume runs after onCreate and replaces it with the stored
    		// value.
    		coinsLabel.setText(String.valueOf(coins));
    		    		
            // With delay 0 and period 100 ms, the first tick runs at once on the timer thread and
            // the rest follow every tenth of a second.
            timer.schedule( new TimerTask(){
                @Override
                public void run() {
                    
                	// Views may only be changed on the main thread, so each tick hands its work to
                	// runOnUiThread; this also keeps every read and write of paused, progress and
                	// level on that one thread.
                	runOnUiThread(new Runnable(){
                        @Override
                        public void run() {  
                        	
                    	    //unless paused, show the current progress every tenth of a second
                    		if(!paused){
	                    			progressBar.setProgress(progress);
	                    		                    		
	                    		// With progress and target both at 0, the first unpaused tick
	                    		// meets this test and calls showResult.
	                    		if (progress==target){
	                    			showResult();  
	                    	    }                    		
                    		}
                    		//if the level was won and the bar reached the target, step the level back
    	                    if(wonLevel){
    	                    	// This block runs after the paused block in the same tick, so
    	                    	// showResult has already displayed the raised level before it is
    	                    	// lowered here.
    	                    	if(target==progress){
	                    			level--;	
	                    			// Clearing the flag makes the decrement happen only once.
	                    			wonLevel=false;
	                    			AnimationUtils.loadAnimation(getApplicationContext(), R.anim.level_scale);
    	                    	}
                    		}   
                        } });// end run
                }
            },0, 100);
           
            nextButton.setOnClickListener(new View.OnClickListener() {

  			  @Override
  			public void onClick(View view) {
  					
  			  }  
      		});
        	
            homeButton.setOnClickListener(new View.OnClickListener() {

        		  @Override
        		public void onClick(View view) {
        			   
        		  }  
            });

    	}
        //if game is destroyed, stop updating data
        
         @Override
         protected void onDestroy() {
             super.onDestroy();
             // cancel stops future ticks, and purge drops the cancelled task from the timer's
             // queue; once the field is nulled, any later use of timer would throw.
             timer.cancel();
             timer.purge();
             timer=null;
             // A null token removes every pending callback, including the 15 second next-button
             // reveal, so it cannot touch views of a destroyed activity.
             handler.removeCallbacksAndMessages(null);
             // Frees the pool's native resources.
             soundPool.release();
             }
         
         @Override
         protected void onResume() {
         	super.onResume();
         	// The current count is the default, so a missing key leaves coins unchanged; this runs
         	// on each return to the foreground, and after onCreate on first launch.
         	coins = prefs.getInt("", coins);	
         	coinsLabel.setText(String.valueOf(coins));
         }

}
