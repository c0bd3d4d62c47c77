/*
 * Shows a level screen whose progress bar a 100 ms timer either fills toward a target or drains
 * back, and then reveals the matching reward. onCreate loads the layout, banner ad, sounds, font
 * and views, then reads an int intent extra: absent or 0 means fill, 1 means raise level and
 * drain. The level picks a 20-step window, with progress at its bottom and target at its top. Each
 * tick runs on the UI thread, moves progress up or target down by one, and calls showResult when
 * the two meet. The draining path also lowers level and clears its flag. showResult displays
 * "Level " with the number, plays a sound, reveals the reward label tied to target and schedules
 * the next button for 15 seconds later.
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

public class lco extends Activity {
        private TextView levelLabel;
        private TextView titleLabel;
        /**
         * Defaults to 0; only the draining path raises it, and the drain's end lowers it again.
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
        Timer timer = new Timer();

        ProgressBar progressBar;
        ImageView homeButton;
        /**
         * True only on the filling path, until showResult clears it.
         */
        boolean filling = false;
        /**
         * Cleared by the timer after the drain ends, because showResult leaves it alone.
         */
        boolean draining = false; 
        /**
         * Rises by one per fill tick; fixed while draining.
         */
        int progress;
        /**
         * Fixed while filling and falls by one per drain tick; the == tests rely on these single
         * steps.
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
        	// Turning filling off first keeps the next tick from moving progress past target.
        	filling = false;

    		// final because the delayed runnable below reuses this instance.
    		final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.level_scale);    		
    		
    		// onCreate writes the same "Level " form, so the label keeps one style on both
    		// screens.
    		levelLabel.setText("Level "+String.valueOf(level));
		    levelNumberLabel.setText(String.valueOf(level));
		    // Full volume on both channels, priority 0, one extra loop and normal rate, so the
		    // level sound plays twice.
		    soundPool.play(levelSoundId, 1, 1, 0, 1, 1);
		     
		    //the following if statements show the reward labels that match the current target
		    
		    if(target==20){
		    	// Each if tests a distinct constant, so at most one of them runs.
		    	rewardLabel1.setVisibility(View.VISIBLE);
		    	// With filling, target is a multiple of 20 from 20 to 100; with draining, it has
		    	// fallen to progress, a multiple of 20 from 0 to 80.
		    	rewardLabel1.setText(String.valueOf(level));
		    	rewardLabel1.startAnimation(animation);
		    }
		    if(target==50){
		    	rewardLabel2.setVisibility(View.VISIBLE);
		    	rewardLabel2.setText(String.valueOf(level));
		    	// The animation runs on the reward 2 image view, while the text goes to the reward
		    	// 2 label.
		    	rewardImage2.startAnimation(animation);
		    }
		    // Both 100 and 1200 light up reward label 4.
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
    	  	    	// Reveals the button hidden in onCreate once the 15 seconds have passed.
    	  	    	nextButton.setVisibility(View.VISIBLE);
    			    nextButton.startAnimation(animation);
    	        }
    	    }, 15000);
         
        }		    
        	     
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before setContentView, or Android throws.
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
    	    // The banner starts loading this request as soon as it is built.
    	    AdRequest adRequest = new AdRequest.Builder().build();
    	    mAdView.loadAd(adRequest);
            
            //assign animation sounds
            soundPool= new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            // Loading is asynchronous; a stored vol of 1 then releases the pool, while a missing
            // key reads as 0 and leaves sound on.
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
                
                // The font is applied to the title, level, coin and level-number labels and to the
                // next button.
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
    		    // Kept hidden until showResult's delayed post.
    		    nextButton.setVisibility(View.INVISIBLE);          
            
            //read the extra passed to this activity: without it (or with 0) the bar fills, with 1 it drains
            if(!this.getIntent().hasExtra("") || getIntent().getExtras().getInt("")==0){
            	// || short-circuits, so getExtras() is read only if the extra exists; values other
            	// than 0 and 1 set neither flag.
            	filling=true;
            }else if(getIntent().getExtras().getInt("")==1){
            	draining=true;
            	// Raised before the window is derived, so the drain starts one level up.
            	level++;
            }

	    		//set the range labels and the starting progress for the current level
            
        	int upperNumber = ((level+4)/5)*5;
        	// upperNumber rounds level up to a multiple of 5. Level 7 gives 10, shown as 5 to 10;
        	// level 5 gives 5, shown as 0 to 5.
        	lowerRangeLabel.setText(String.valueOf(upperNumber-5));
    		upperRangeLabel.setText(String.valueOf(upperNumber));
    		// Levels 1 to 5 start at 0, 20, 40, 60, 80 and the cycle repeats; level 0 while
    		// filling starts at (4%5)*20 = 80 and fills to 100, and level 1 after the raise drains
    		// target from 20 to 0.
    		progress = ((level+4)%5)*20;
    		// A 20-wide window means 20 ticks of 100 ms, about two seconds, in either direction.
    		target = progress + 20;
    		
    		levelLabel.setText("Level "+String.valueOf(level));	    		
    		levelNumberLabel.setText(String.valueOf(level));
    		// Shows 0 until onResume loads the stored coins.
    		coinsLabel.setText(String.valueOf(coins));
    		    		
            // Delay 0, period 100 ms, so ticks start at once.
            timer.schedule( new TimerTask(){
                @Override
                public void run() {
                    
                	// Moves the view work and every read of the shared fields onto the main
                	// thread.
                	runOnUiThread(new Runnable(){
                        @Override
                        public void run() {  
                        	
                    	    //while filling, advance the bar by one step every tenth of a second
                    		if(filling){
	                    			// Raised before drawing, so the final fill tick draws target
	                    			// exactly.
	                    			progress += 1;
	                    			progressBar.setProgress(progress);
	                      	    
	                    		// Exact equality is reached because progress starts 20 below
	                    		// target and steps by one.
	                    		if (progress==target){
	                    			showResult();                               	    
	                    	    }
                    		}
                    		//while draining, lower the target by one step until it meets the progress, then step the level back
    	                    if(draining){
    	                    	target -= 1;
	                    			// The bar tracks target while draining, shrinking toward
	                    			// progress.
	                    			progressBar.setProgress(target);
	                         	  	    	
	                    	    	    if (target==progress){
	                    	    	    	// Lowered before showResult, so the result shows the
	                    	    	    	// level from before the raise in onCreate.
	                    	    	    	level=level-1;
	                    	    	    	showResult();
	                    	    	    	// Stops further decrements that would carry target
	                    	    	    	// below progress.
	                    	    	    	draining=false;
	                    	    	    	// A separate animation instance is started on the
	                    	    	    	// level label.
	                    	    	    	final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.level_scale);    		
	                    	    	    	levelLabel.startAnimation(animation);
	                    	    	    }
                    	    	    
                    		}   
                        } });// end run
                }
            },0, 100);

    	}
        //if game is destroyed, stop updating data
        
         @Override
         protected void onDestroy() {
             super.onDestroy();
             // cancel ends the ticks and purge clears the cancelled task; the field is then
             // nulled.
             timer.cancel();
             timer.purge();
             timer=null;
             // A null token drops every pending post, including the next-button reveal.
             handler.removeCallbacksAndMessages(null);
             // Releases the pool's native resources.
             soundPool.release();
             }
         
         @Override
         protected void onResume() {
         	super.onResume();
         	// The current coins value serves as the default; this runs after onCreate and on each
         	// return to the activity.
         	coins = prefs.getInt("coins", coins);	
         	coinsLabel.setText(String.valueOf(coins));
         }

}
