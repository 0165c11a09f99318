/*
 * Shows a numbered series of full-screen help images, each a drawable named explanation plus its
 * index, and lets the user zoom, pan, double-tap and swipe through them. Each redraw scales
 * originalBitmap to zoomScale times the viewport size, clamps offsetX and offsetY into that scaled
 * image and crops a viewport-sized window for the ImageView. The touch listener passes events to
 * the scale detector and routes down, move and up events to panImage, toggleZoom and handleSwipe,
 * which share the offsets, zoom and edge flags. Moving to another image, or running out of memory,
 * restarts the activity with a new index and viewport divisor in its intent.
 */
package com.zalnovex.slidesapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Date;

public class AppExplanation extends Activity {
    /**
     * Divisor applied to the screen size to get the viewport; each out-of-memory restart raises it
     * by one, so a value of 2 gives a 540 by 960 viewport on a 1080 by 1920 screen.
     */
    int sizeReduce = 1;
    private ScaleGestureDetector scaleDetector;
    private ImageView imageView = null;
    private int imageIndex = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * The offsets at the down event. A swipe sets the offsets from these, so the panning that the
     * move events already did is not applied twice.
     */
    private int downOffsetX = 0;
    private int downOffsetY = 0;
    /**
     * Edge state per side: 0 means not at that edge, 1 means the last swipe stopped at it, and 2
     * means a new swipe began while it was 1, which arms the move to the adjacent image when
     * zoomed in.
     */
    private int rightEdgeFlag = 0;
    private int leftEdgeFlag = 0;
    /**
     * Minimum horizontal travel in pixels, from down to up, before handleSwipe does anything.
     */
    private int dragThreshold = 10;
    /**
     * Kept between minZoom and maxZoom by the scale listener, while toggleZoom flips it between 1
     * and 2.
     */
    private float zoomScale = 1.0f;
    private final float maxZoom = 3.f;
    private final float minZoom = 1.f;
    private float downX = 0.f;
    private float downY = 0.f;
    private float lastX = 0.f;
    private float lastY = 0.f;
    Bitmap originalBitmap = null;
    Bitmap displayBitmap = null;
    private Date downTime = null;
    private Date lastTapTime = null;
    /**
     * A press shorter than tapMaxMillis is a tap, panning starts only once moveThrottleMillis have
     * passed since the down event, and two taps count as a double tap when the second ends within
     * doubleTapMillis of the first.
     */
    private final int tapMaxMillis = 100;
    private final int moveThrottleMillis = 100;
    private final int doubleTapMillis = 500;
    /**
     * True after a first tap until the next tap, which clears it whether or not that tap came in
     * time.
     */
    private boolean awaitingSecondTap = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.explanation);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // A missing ivIndex gives -1, which is mapped to 0 just below; with no extras at all,
            // the field defaults of 0 and 1 remain.
            imageIndex = bundle.getInt("ivIndex", -1);
            sizeReduce = bundle.getInt("sizeReduce", 1);
        }

        if (imageIndex == -1)
            imageIndex = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        viewWidth = (metrics.widthPixels / sizeReduce);
        viewHeight = (metrics.heightPixels / sizeReduce);

        imageView = findViewById(R.id.imageViewZoom);
        // Running out of memory here restarts the screen with sizeReduce one higher, which shrinks
        // the viewport and so the scaled bitmaps created later.
        try{
        loadExplanationImage();

        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());

        setupTouchListener();
        }catch (OutOfMemoryError e){
            restartWithReducedSize();
        }
    }

    /**
     * The same drawable id, looked up by name, is both shown directly and decoded into
     * originalBitmap, the source for every later scale and crop.
     */
    private void loadExplanationImage() {
        imageView.setImageResource(getResources().getIdentifier("explanation" + imageIndex, "drawable", getPackageName()));
        originalBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("explanation" + imageIndex, "drawable", getPackageName()));
    }

    /**
     * Moves the window against the finger, so dragging right by 50 pixels lowers offsetX by 50.
     * Offsets are clamped to 0 through the scaled size minus the viewport: at zoom 1 the two sizes
     * match and both offsets stay 0, while at zoom 2 with a 1080-pixel-wide viewport offsetX
     * ranges from 0 to 1080.
     */
    private void panImage(int deltaX, int deltaY) {
        this.displayBitmap = Bitmap.createScaledBitmap(this.originalBitmap,
                (int) (this.zoomScale * this.viewWidth), (int) (this.zoomScale * this.viewHeight),
                false);
        this.offsetX -= deltaX;
        this.offsetY -= deltaY;

        if (this.offsetX < 0)
            this.offsetX = 0;
        else if (this.displayBitmap.getWidth() - this.viewWidth < this.offsetX)
            this.offsetX = this.displayBitmap.getWidth() - this.viewWidth;

        if (this.offsetY < 0)
            this.offsetY = 0;
        else if (this.displayBitmap.getHeight() - this.viewHeight < this.offsetY)
            this.offsetY = this.displayBitmap.getHeight() - this.viewHeight;

        this.displayBitmap = Bitmap.createBitmap(this.displayBitmap, this.offsetX, this.offsetY,
                this.viewWidth, this.viewHeight);

        this.imageView.setImageBitmap(this.displayBitmap);
    }

    /**
     * Back opens FirstActivity instead of using the default back handling, and this activity is
     * not finished here.
     */
    public void onBackPressed() {
        openFirstScreen();
    }

    private void openFirstScreen() {
        final Intent intent = new Intent(this, FirstActivity.class);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Runs on finger up with the whole displacement since the down event, and only when its
     * horizontal part exceeds dragThreshold. Offsets are set from the values saved at down, so a
     * 300-pixel drag to the right from downOffsetX 100 gives -200, which is clamped to 0 at the
     * left edge.
     */
    private void handleSwipe(int swipeDeltaX, int swipeDeltaY) {
        if (this.dragThreshold < Math.abs(swipeDeltaX)) {
            // A flag left at 1 by the previous swipe is raised to 2, arming that edge for this
            // swipe.
            if (this.rightEdgeFlag == 1) this.rightEdgeFlag = 2;
            if (this.leftEdgeFlag == 1) this.leftEdgeFlag = 2;

            this.displayBitmap = Bitmap.createScaledBitmap(this.originalBitmap,
                    (int) (this.zoomScale * this.viewWidth), (int) (this.zoomScale * this.viewHeight),
                    false);
            this.offsetX = this.downOffsetX - swipeDeltaX;
            this.offsetY = this.downOffsetY - swipeDeltaY;

            if (this.offsetX < 0) {
                this.rightEdgeFlag = 0;
                this.offsetX = 0;
                // At zoom 1 any swipe past the left edge goes straight to the previous image; when
                // zoomed in, the first swipe only stops at the edge and sets the flag to 1, and
                // the next swipe past it switches the image.
                if((1 < this.leftEdgeFlag) || (this.zoomScale < 1.01)) {
                    showPreviousImage();
                }
                this.leftEdgeFlag = 1;
            } else if (this.displayBitmap.getWidth() - this.viewWidth < this.offsetX) {
                this.leftEdgeFlag = 0;
                this.offsetX = this.displayBitmap.getWidth() - this.viewWidth;
                if((1 < this.rightEdgeFlag) || (this.zoomScale < 1.01)) {
                    showNextImage();
                }
                this.rightEdgeFlag = 1;
            } else {
                this.rightEdgeFlag = 0;
                this.leftEdgeFlag = 0;
            }

            if (this.offsetY < 0)
                this.offsetY = 0;
            else if (this.displayBitmap.getHeight() - this.viewHeight < this.offsetY)
                this.offsetY = this.displayBitmap.getHeight() - this.viewHeight;

            this.displayBitmap = Bitmap.createBitmap(this.displayBitmap, this.offsetX, this.offsetY,
                    this.viewWidth, this.viewHeight);

            this.imageView.setImageBitmap(this.displayBitmap);
        }
    }

    /**
     * Starts a fresh instance with the current index and sizeReduce pre-incremented, then finishes
     * this one; the new instance recomputes its viewport from that divisor.
     */
    private void restartWithReducedSize(){
        Intent intent = new Intent(AppExplanation.this, AppExplanation.class);
        try {
            intent.putExtra("ivIndex", imageIndex);
            intent.putExtra("sizeReduce", ++sizeReduce);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Each scale step multiplies the zoom by the gesture's factor, clamps it to 1 through 3,
     * clears the edge flags and recentres the window; at zoom 1.5 with a viewport width of 1000,
     * the scaled width is 1500 and offsetX becomes 250.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public boolean onScale(ScaleGestureDetector detector) {
            AppExplanation.this.rightEdgeFlag = 0;
            AppExplanation.this.leftEdgeFlag = 0;

            AppExplanation.this.zoomScale = (AppExplanation.this.zoomScale * detector.getScaleFactor());
            AppExplanation.this.zoomScale = Math.max(AppExplanation.this.minZoom, Math.min(AppExplanation.this.zoomScale, AppExplanation.this.maxZoom));

            AppExplanation.this.displayBitmap = Bitmap.createScaledBitmap(AppExplanation.this.originalBitmap,
                    (int) (AppExplanation.this.zoomScale * AppExplanation.this.viewWidth), (int) (AppExplanation.this.zoomScale * AppExplanation.this.viewHeight),
                    false);
            AppExplanation.this.offsetX = ((AppExplanation.this.displayBitmap.getWidth() - AppExplanation.this.viewWidth) / 2);
            AppExplanation.this.offsetY = ((AppExplanation.this.displayBitmap.getHeight() - AppExplanation.this.viewHeight) / 2);

            AppExplanation.this.displayBitmap = Bitmap.createBitmap(AppExplanation.this.displayBitmap, AppExplanation.this.offsetX, AppExplanation.this.offsetY,
                    AppExplanation.this.viewWidth, AppExplanation.this.viewHeight);

            AppExplanation.this.imageView.setImageBitmap(AppExplanation.this.displayBitmap);

            return true;
        }
    }
    private void setupTouchListener() {
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try{
                // The scale detector sees every event before the switch, including those that the
                // default branch rejects.
                scaleDetector.onTouchEvent(event);

                // Get the action that was done on this touch event
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // store where and when the finger was pressed down
                        downX = event.getX();
                        downY = event.getY();
                        downTime = new Date();
                        lastX = downX;
                        lastY = downY;
                        downOffsetX = offsetX;
                        downOffsetY = offsetY;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        view.performClick();
                        long nowMillis = new Date().getTime();
                        // Measured from the down event, not from the last move, so once the first
                        // 100 ms have passed every move pans.
                        long timeElapsedMillis = Math.abs(nowMillis - downTime.getTime());
                        if (timeElapsedMillis > moveThrottleMillis) {
                            // Pans by the movement since the previous event. lastX and lastY start
                            // at the down point and are updated on every move, even inside the
                            // first 100 ms, so the first pan starts from the latest position.
                            panImage((int) (event.getX() - lastX), (int) (event.getY() - lastY));
                        }
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        lastX = event.getX();
                        lastY = event.getY();
                        Date now = new Date();

                        // Tap length is measured from down to up; handleSwipe still runs after a
                        // tap and acts only if the horizontal travel exceeded dragThreshold.
                        long tapTimeElapsedMillis = Math.abs(now.getTime() - AppExplanation.this.downTime.getTime());
                        if (tapTimeElapsedMillis < tapMaxMillis) {
                            // A short press counts as a tap; two taps in a row toggle the zoom.
                            if (awaitingSecondTap) {
                                awaitingSecondTap = false;
                                long doubleTapIntervalElapsedMillis = Math.abs(now.getTime() - lastTapTime.getTime());
                                if (doubleTapIntervalElapsedMillis < doubleTapMillis) {
                                    toggleZoom();
                                }
                            } else {
                                // It was not awaiting a second tap, so now it is.
                                lastTapTime = new Date();
                                awaitingSecondTap = true;
                            }
                        }
                        handleSwipe((int) (lastX - downX), (int) (lastY - downY));
                        break;
                    }
                    default: {
                        // No other action is being processed for now.
                        return false;
                    }
                }
                }catch (OutOfMemoryError e){
                    // Running out of memory while scaling during any gesture restarts the screen
                    // with a smaller viewport.
                    restartWithReducedSize();
                }
                return true;
            }
        };
        imageView.setOnTouchListener(touchListener);
    }

    /**
     * A zoom below 1.01 jumps to 2 and anything else returns to 1, then the window is recentred;
     * with a 1080 by 1920 viewport at zoom 2, the offsets become 540 and 960.
     */
    private void toggleZoom() {
        if (this.zoomScale < 1.01) {
            this.zoomScale = 2.f;
        } else {
            this.zoomScale = 1.f;
        }

        this.rightEdgeFlag = 0;
        this.leftEdgeFlag = 0;

        this.displayBitmap = Bitmap.createScaledBitmap(this.originalBitmap,
                (int) (this.zoomScale * this.viewWidth), (int) (this.zoomScale * this.viewHeight),
                false);
        this.offsetX = ((this.displayBitmap.getWidth() - this.viewWidth) / 2);
        this.offsetY = ((this.displayBitmap.getHeight() - this.viewHeight) / 2);

        this.displayBitmap = Bitmap.createBitmap(this.displayBitmap, this.offsetX, this.offsetY,
                this.viewWidth, this.viewHeight);

        this.imageView.setImageBitmap(this.displayBitmap);

    }

    /**
     * Resets the zoom and edge flags; at index 0 the current image simply stays.
     */
    private void showPreviousImage() {
        this.zoomScale = 1.f;
        this.rightEdgeFlag = 0;
        this.leftEdgeFlag = 0;
        if (this.imageIndex != 0) {
            imageIndex -= 1;
            // restartWithReducedSize increments it to 1, the full viewport.
            this.sizeReduce = 0;
            restartWithReducedSize();
        }
    }

    private void showNextImage() {
        this.zoomScale = 1.f;
        this.rightEdgeFlag = 0;
        this.leftEdgeFlag = 0;
        // 13 is the last index; swiping past its right edge opens FirstActivity instead of another
        // image.
        if (this.imageIndex != 13) {
            imageIndex += 1;
            this.sizeReduce = 0;
            restartWithReducedSize();
        } else {
            openFirstScreen();
        }
    }
}
