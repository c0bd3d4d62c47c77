/*
 * Shows a level screen where a 100 ms timer either fills the progress bar up to a target or drains
 * it back down, then reveals rewards. onCreate loads the layout, banner ad, sounds, font and
 * views, and reads an int intent extra: absent or 0 starts filling, 1 raises level and starts
 * draining. It derives a 20-step window from level, with progress at its bottom and target at its
 * top. Each tick, on the UI thread, filling adds one to progress and calls showResult on reaching
 * target, while draining subtracts one from target and, on reaching progress, lowers level and
 * calls showResult. showResult shows the level, plays a sound, reveals the reward label for target
 * and shows the next button 15 seconds later.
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

public class lan extends Activity {
        private TextView levelLabel;
        private TextView titleLabel;
        /**
         * Starts at the int default of 0 and is raised by one only on the draining path.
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

        Handler handler = new Handler();
        /**
         * Runs the tick on a background thread until onDestroy cancels it.
         */
        Timer timer = new Timer();

        ProgressBar progressBar;
        ImageView homeButton;
        /**
         * Set by onCreate and cleared by showResult, so filling stops on the tick that reaches
         * target.
         */
        boolean filling = false;
        /**
         * showResult does not touch this flag; the timer clears it right after its own showResult
         * call.
         */
        boolean draining = false; 
        /**
         * Bottom of the level's window: it rises while filling and stays fixed while draining.
         */
        int progress;
        /**
         * Top of the window: it stays fixed while filling and falls while draining. Both fields
         * are compared with ==, so each moves by exactly 1 per tick.
         */
        int target;
        Typeface typeface;
        SharedPreferences prefs;
        SoundPool soundPool;
        int coins;
        int tickSoundId;
        int levelSoundId;
        
        //show correct elements and animations after the progress bar is full
        private void showResult() {
        	// Clearing filling before anything else stops the next tick from adding to progress,
        	// so the filling path shows its result once.
        	filling = false;

    		final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.level_scale);    		
    		
    		// On the draining path, level has already been lowered by the timer before this call.
    		levelLabel.setText(String.valueOf(level));
		    levelNumberLabel.setText(String.valueOf(level));
		    // Volume 1 on both channels, priority 0, loop 1, rate 1: the sound plays once and then
		    // repeats once.
		    soundPool.play(levelSoundId, 1, 1, 0, 1, 1);
		     
		    //the following if statements show the reward labels that match the current target
		    
		    if(target==20){
		    	// These are separate ifs on distinct constants, so at most one block runs per call.
		    	rewardLabel1.setVisibility(View.VISIBLE);
		    	rewardLabel1.setText(String.valueOf(level));
		    	rewardLabel1.startAnimation(animation);
		    }
		    if(target==50){
		    	rewardLabel2.setVisibility(View.VISIBLE);
		    	rewardLabel2.setText(String.valueOf(level));
		    	// The label gets visibility and text, while the animation runs on the separate
		    	// reward 2 image view.
		    	rewardImage2.startAnimation(animation);
		    }
		    // Targets 100 and 1200 both reveal reward label 4.
		    if(target==100){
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
		   
		    // after 15 seconds animate the next button to show up and roll to the player
		    
		    handler.postDelayed(new Runnable() {
    	        @Override
    	        public void run() {
    	  	    	// The button has been invisible since onCreate, so this delayed post is what
    	  	    	// reveals it.
    	  	    	nextButton.setVisibility(View.VISIBLE);
    			    nextButton.startAnimation(animation);
    	        }
    	    }, 15000);
         
        }		    
        	     
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must precede setContentView, or Android throws; with the fullscreen flag it removes
            // the title bar and status bar.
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
    	    // The banner starts loading this request at once.
    	    AdRequest adRequest = new AdRequest.Builder().build();
    	    mAdView.loadAd(adRequest);
            
            //assign animation sounds
            soundPool= new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            // Both sounds start loading before the stored vol setting is checked; a vol of 1
            // releases the pool straight away, while a missing key reads as 0 and keeps it.
            tickSoundId = soundPool.load(this, R.raw.tick, 1);
            levelSoundId = soundPool.load(this, R.raw.new_level, 1);				
            //cancel sound if necessary
            if(prefs.getInt("vol", 0)==1)
            	soundPool.release();

         	   //declare level objects
                levelLabel = (TextView)findViewById(R.id.img_level);    
                lowerRangeLabel = (TextView) findViewById(R.id.lvl_lower_range);
                upperRangeLabel = (TextView) findViewById(R.id.lvl_upper_range);
                coinsLabel = (TextView) findViewById(R.id.img_coins_value);
                levelNumberLabel = (TextView) findViewById(R.id.img_danger_level);
                titleLabel = (TextView) findViewById(R.id.img_labels);
                
                // The custom font goes to the title, level, coin and level-number labels and to
                // the next button; the reward labels keep the layout's font.
                titleLabel.setTypeface(typeface);
                levelLabel.setTypeface(typeface);
                coinsLabel.setTypeface(typeface);
                levelNumberLabel.setTypeface(typeface);
                rewardLabel1 = (TextView) findViewById(R.id.img_reward1_num);
                rewardLabel2 = (TextView) findViewById(R.id.img_reward2_num);
                rewardImage2 = (TextView) findViewById(R.id.img_reward2_img);
                rewardLabel3 = (TextView) findViewById(R.id.img_reward3_num);
                rewardLabel4 = (TextView) findViewById(R.id.img_reward4_num);
                homeButton = (ImageView)findViewById(R.id.img_home);
                progressBar = (ProgressBar)findViewById(R.id.img_progress);
    		    nextButton = (Button) findViewById(R.id.next);
    		    nextButton.setTypeface(typeface);
    		    // Starts hidden so that only the delayed reveal in showResult shows it.
    		    nextButton.setVisibility(View.INVISIBLE);          
            
            //read the extra passed to this activity: without it (or with 0) the bar fills, with 1 it drains
            if(!this.getIntent().hasExtra("") || getIntent().getExtras().getInt("")==0){
            	// The || short-circuits, so getExtras() is called only when the extra exists; any
            	// value other than 0 or 1 leaves both flags false and the bar still.
            	filling=true;
            }else if(getIntent().getExtras().getInt("")==1){
            	draining=true;
            	// Raised so the window is computed one level up; the drain's end lowers level
            	// again.
            	level++;
            }

	    		//set the range labels and the starting progress for the current level
            
        	int upperNumber = ((level+4)/5)*5;
        	// upperNumber is level rounded up to a multiple of 5. Level 7 gives 10, shown as 5 to
        	// 10; level 0 gives 0, shown as -5 to 0.
        	lowerRangeLabel.setText(String.valueOf(upperNumber-5));
    		upperRangeLabel.setText(String.valueOf(upperNumber));
    		// Maps levels 1 to 5 onto window starts 0, 20, 40, 60, 80, repeating every five
    		// levels. Level 0 on the filling path gives (4%5)*20 = 80, so the bar fills from 80 to
    		// 100; level 1 after the draining raise gives 0, so target drains from 20.
    		progress = ((level+4)%5)*20;
    		// The window is always 20 wide, so either direction takes 20 ticks, about two seconds.
    		target = progress + 20;
    		
    		levelLabel.setText(String.valueOf(level));	    		
    		levelNumberLabel.setText(String.valueOf(level));
    		// coins is still 0 here; onResume, which runs after onCreate, loads the stored value.
    		coinsLabel.setText(String.valueOf(coins));
    		    		
            // First tick at once, then every 100 ms on the timer thread.
            timer.schedule( new TimerTask(){
                @Override
                public void run() {
                    
                	// View calls must run on the main thread, which also keeps progress, target,
                	// level and both flags on that one thread.
                	runOnUiThread(new Runnable(){
                        @Override
                        public void run() {  
                        	
                    	    //while filling, advance the bar by one step every tenth of a second
                    		if(filling){
	                    			// Incremented before drawing, so the first fill tick shows
	                    			// progress + 1 and the last shows target exactly.
	                    			progress += 1;
	                    			progressBar.setProgress(progress);
	                      	    
	                    		// Progress starts exactly 20 below target and steps by one, so
	                    		// this equality is always met.
	                    		if (progress==target){
	                    			showResult();                               	    
	                    	    }
                    		}
                    		//while draining, lower the target by one step until it meets the progress, then step the level back
    	                    if(draining){
    	                    	target -= 1;
	                    			// While draining, the bar shows target, so it shrinks from the
	                    			// window's top down to progress.
	                    			progressBar.setProgress(target);
	                         	  	    	
	                    	    	    if (target==progress){
	                    	    	    	// Lowered before showResult, so the result labels show
	                    	    	    	// the restored level, for example 1 back to 0.
	                    	    	    	level=level-1;
	                    	    	    	showResult();
	                    	    	    	// Without this line, target would keep falling below
	                    	    	    	// progress on later ticks and never match again.
	                    	    	    	draining=false;
	                    	    	    	// A fresh animation instance scales the level label;
	                    	    	    	// showResult uses its own instance for the reward
	                    	    	    	// label and the next button.
	                    	    	    	final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.level_scale);    		
	                    	    	    	levelLabel.startAnimation(animation);
	                    	    	    }
                    	    	    
                    		}   
                        } });// end run
                }
            },0, 100);
           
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
             // cancel stops future ticks and purge empties the timer's queue; the nulled field
             // cannot be reused.
             timer.cancel();
             timer.purge();
             timer=null;
             // A null token removes all pending posts, including the 15 second next-button reveal.
             handler.removeCallbacksAndMessages(null);
             // Frees the pool's native resources.
             soundPool.release();
             }
         
         @Override
         protected void onResume() {
         	super.onResume();
         	// The current count is the default, so a missing coins key keeps the value; this
         	// refreshes the label on every return to the foreground.
         	coins = prefs.getInt("coins", coins);	
         	coinsLabel.setText(String.valueOf(coins));
         }

}
