// Small replacement for the Leonids library's ParticleSystem (not served here), written from the
// app's calls: it emits the given drawable as small ImageViews over the activity's content view,
// from an edge or the centre of an emitter view, moves each one for its time to live (speed,
// acceleration, rotation, scale, fade-out) and then removes it. Speeds are in px per ms,
// accelerations in px per ms squared, rotation speeds in degrees per second. Main thread only.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    private final Activity activity;
    private final ViewGroup parent;
    private final int maxParticles;
    private final int drawableResId;
    private final long timeToLive;
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ValueAnimator> running = new ArrayList<>();

    private float minScale = 1f, maxScale = 1f;
    private boolean speedByComponents;
    private float minSpeed, maxSpeed;
    private float minSpeedX, maxSpeedX, minSpeedY, maxSpeedY;
    private float minRotationSpeed, maxRotationSpeed;
    private float accelerationX, accelerationY;
    private long fadeOutDuration;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();
    private Runnable emitting;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.parent = (ViewGroup) activity.findViewById(android.R.id.content);
        this.maxParticles = maxParticles;
        this.drawableResId = drawableResId;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    /** Speeds in any direction. */
    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        this.speedByComponents = false;
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public ParticleSystem setSpeedByComponentsRange(float minSpeedX, float maxSpeedX, float minSpeedY, float maxSpeedY) {
        this.speedByComponents = true;
        this.minSpeedX = minSpeedX;
        this.maxSpeedX = maxSpeedX;
        this.minSpeedY = minSpeedY;
        this.maxSpeedY = maxSpeedY;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    /** angle in degrees, clockwise from the x axis (90 is down). */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        double radians = Math.toRadians(angle);
        this.accelerationX = (float) (acceleration * Math.cos(radians));
        this.accelerationY = (float) (acceleration * Math.sin(radians));
        return this;
    }

    public ParticleSystem setFadeOut(long duration, Interpolator interpolator) {
        this.fadeOutDuration = duration;
        this.fadeOutInterpolator = interpolator;
        return this;
    }

    /** Emits from the emitter's centre for emittingTime ms. */
    public void emit(View emitter, int particlesPerSecond, int emittingTime) {
        emitWithGravity(emitter, Gravity.CENTER, particlesPerSecond, emittingTime);
    }

    /** Emits until stopEmitting or cancel. */
    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond) {
        emitWithGravity(emitter, gravity, particlesPerSecond, -1);
    }

    /**
     * Emits from the side of the emitter that gravity names (a random point along it, or its
     * centre), for emittingTime ms (always if negative).
     */
    public void emitWithGravity(final View emitter, final int gravity, int particlesPerSecond, final int emittingTime) {
        stopEmitting();
        final long interval = Math.max(1, 1000 / Math.max(1, particlesPerSecond));
        final long start = SystemClock.uptimeMillis();
        emitting = new Runnable() {
            @Override
            public void run() {
                if (emittingTime >= 0 && SystemClock.uptimeMillis() - start >= emittingTime) {
                    emitting = null;
                    return;
                }
                if (running.size() < maxParticles)
                    addParticle(emitter, gravity);
                handler.postDelayed(this, interval);
            }
        };
        emitting.run();
    }

    public void stopEmitting() {
        if (emitting != null)
            handler.removeCallbacks(emitting);
        emitting = null;
    }

    /** Stops emitting and removes the particles that are still shown. */
    public void cancel() {
        stopEmitting();
        for (ValueAnimator animator : new ArrayList<>(running))
            animator.cancel();
    }

    private void addParticle(View emitter, int gravity) {
        int[] parentAt = new int[2];
        int[] emitterAt = new int[2];
        parent.getLocationInWindow(parentAt);
        emitter.getLocationInWindow(emitterAt);
        int left = emitterAt[0] - parentAt[0];
        int top = emitterAt[1] - parentAt[1];
        float x = along(gravity & Gravity.HORIZONTAL_GRAVITY_MASK, Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL, left, emitter.getWidth());
        float y = along(gravity & Gravity.VERTICAL_GRAVITY_MASK, Gravity.TOP, Gravity.BOTTOM, Gravity.CENTER_VERTICAL, top, emitter.getHeight());

        final ImageView particle = new ImageView(activity);
        particle.setImageResource(drawableResId);
        int width = particle.getDrawable() == null ? 0 : Math.max(0, particle.getDrawable().getIntrinsicWidth());
        int height = particle.getDrawable() == null ? 0 : Math.max(0, particle.getDrawable().getIntrinsicHeight());
        final float x0 = x - width / 2f;
        final float y0 = y - height / 2f;
        float scale = range(minScale, maxScale);
        particle.setScaleX(scale);
        particle.setScaleY(scale);
        particle.setTranslationX(x0);
        particle.setTranslationY(y0);
        parent.addView(particle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final float speedX, speedY;
        if (speedByComponents) {
            speedX = range(minSpeedX, maxSpeedX);
            speedY = range(minSpeedY, maxSpeedY);
        } else {
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = range(minSpeed, maxSpeed);
            speedX = (float) (speed * Math.cos(angle));
            speedY = (float) (speed * Math.sin(angle));
        }
        final float rotationSpeed = range(minRotationSpeed, maxRotationSpeed);

        final ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                particle.setTranslationX(x0 + speedX * t + accelerationX * t * t / 2);
                particle.setTranslationY(y0 + speedY * t + accelerationY * t * t / 2);
                particle.setRotation(rotationSpeed * t / 1000f);
                long fadeStart = timeToLive - fadeOutDuration;
                if (fadeOutDuration > 0 && t > fadeStart)
                    particle.setAlpha(1f - fadeOutInterpolator.getInterpolation((t - fadeStart) / fadeOutDuration));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animator);
                parent.removeView(particle);
            }
        });
        running.add(animator);
        animator.start();
    }

    /** A point on [start, start + size] as the gravity asks, or a random one without gravity. */
    private float along(int gravity, int low, int high, int centre, int start, int size) {
        if (gravity == low)
            return start;
        if (gravity == high)
            return start + size;
        if (gravity == centre)
            return start + size / 2f;
        return start + random.nextFloat() * size;
    }

    private float range(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }
}
