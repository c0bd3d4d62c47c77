/*
 * Gives each particle its own ImageView added to the content root, and moves, spins, scales and
 * fades all of them from one ValueAnimator. The Leonids library instead draws its particles inside
 * a single view of its own.
 */
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.Random;

/**
 * Stand-in for the Leonids particle library, a small working replacement: one burst adds images of
 * the drawable over the activity's content at the centre of a view, moves each in a random direction
 * at a random speed (dp per ms), turns it at a random rotation speed (degrees per second), scales
 * and fades them, and removes them when their time to live is over.
 */
public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final int drawableRes;
    private final long timeToLive;
    private final Random random = new Random();
    private float minScale = 1, maxScale = 1, minSpeed = 0, maxSpeed = 0;
    private float minRotationSpeed = 0, maxRotationSpeed = 0;
    private long fadeOutMillis = 0;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableRes = drawableRes;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        fadeOutMillis = millis;
        fadeOutInterpolator = interpolator;
        return this;
    }

    /** One burst of count particles (at most the maximum) from the centre of the view. */
    public void oneShot(View emitter, int count) {
        final ViewGroup root = activity.findViewById(android.R.id.content);
        int[] at = new int[2];
        int[] rootAt = new int[2];
        emitter.getLocationInWindow(at);
        root.getLocationInWindow(rootAt);
        float centreX = at[0] - rootAt[0] + emitter.getWidth() / 2f;
        float centreY = at[1] - rootAt[1] + emitter.getHeight() / 2f;
        float density = activity.getResources().getDisplayMetrics().density;

        final int n = Math.min(count, maxParticles);
        final ImageView[] images = new ImageView[n];
        final float[] startX = new float[n], startY = new float[n], velocityX = new float[n],
                velocityY = new float[n], spin = new float[n];
        for (int i = 0; i < n; i++) {
            ImageView image = new ImageView(activity);
            image.setImageResource(drawableRes);
            root.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            float scale = minScale + random.nextFloat() * (maxScale - minScale);
            image.setScaleX(scale);
            image.setScaleY(scale);
            double angle = Math.toRadians(random.nextInt(360));
            float speed = (minSpeed + random.nextFloat() * (maxSpeed - minSpeed)) * density;
            startX[i] = centreX - image.getDrawable().getIntrinsicWidth() / 2f;
            startY[i] = centreY - image.getDrawable().getIntrinsicHeight() / 2f;
            velocityX[i] = (float) (Math.cos(angle) * speed);
            velocityY[i] = (float) (Math.sin(angle) * speed);
            spin[i] = (minRotationSpeed + random.nextFloat() * (maxRotationSpeed - minRotationSpeed)) / 1000;
            image.setX(startX[i]);
            image.setY(startY[i]);
            images[i] = image;
        }

        ValueAnimator clock = ValueAnimator.ofFloat(0, timeToLive);
        clock.setDuration(timeToLive);
        clock.setInterpolator(new LinearInterpolator());
        clock.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                float fadeStart = timeToLive - fadeOutMillis;
                float alpha = t <= fadeStart ? 1
                        : 1 - fadeOutInterpolator.getInterpolation((t - fadeStart) / fadeOutMillis);
                for (int i = 0; i < n; i++) {
                    images[i].setX(startX[i] + velocityX[i] * t);
                    images[i].setY(startY[i] + velocityY[i] * t);
                    images[i].setRotation(spin[i] * t);
                    images[i].setAlpha(alpha);
                }
            }
        });
        clock.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (ImageView image : images) {
                    root.removeView(image);
                }
            }
        });
        clock.start();
    }
}
