/*
 * Runs a started overlay service that first shows a full-screen permission guide over other apps
 * and, once its hide button is pressed, swaps it for a small arrow window that swings sideways and
 * then moves vertically before the service stops itself. onStartCommand builds the guide's window
 * parameters, inflates the guide and adds it to the WindowManager. dismissGuideView removes the
 * guide and calls startEntryAnimation, which creates the arrow windows through createArrowWindow.
 * The arrow motion shares guideLayout's layout parameters, the screenSize point and the arrowY and
 * tickCount fields across timers and a handler loop, and onDestroy removes the arrow windows. On
 * Android O and later the service runs in the foreground with a notification on a channel of
 * importance none.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

public class Luko_Guide_Service extends Service
{
    WindowManager windowManager;

    RelativeLayout guideLayout;

    ImageView arrowView;
    /**
     * Vertical offset of the arrow window used by the loop in startEntryAnimation; it falls in
     * steps of 10 and jumps back to 400 once it reaches -200.
     */
    int arrowY = 0;
    /**
     * guideParams is filled by createGuideParams and must exist before attachGuideView adds
     * guideView; arrowParams centres guideLayout, so its x and y are offsets from the screen
     * centre.
     */
    WindowManager.LayoutParams guideParams, arrowParams;

    /**
     * Filled with the display size by createArrowWindow and refreshed in onConfigurationChanged;
     * the slide methods read its width to place the arrow.
     */
    private Point screenSize = new Point();

    private boolean focusEnabled = false;

    /**
     * Empty, invisible window added next to the arrow in createArrowWindow and removed with it in
     * attachGuideView and onDestroy.
     */
    LinearLayout secondaryLayout;
    private LayoutInflater inflater = null;
    private boolean touchEnabled = false;
    private View guideView = null;
    Button hideButton;
    /**
     * True from adding guideView until dismissGuideView removes it; the delayed dimming of
     * hideButton checks it so it leaves a removed guide alone.
     */
    boolean guideShown = false;
    /**
     * Counts presses on the guide since the hide button was last revealed; see the touch listener
     * in attachGuideView.
     */
    int tapCount = 0;
    NotificationManager notificationManager;
    Notification notification ;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only does work through
        // onStartCommand.
        return null;
    }

    /**
     * Creates the arrow windows first, because both the timer and the handler loop below read and
     * update guideLayout's layout parameters.
     */
    private void startEntryAnimation()
    {
        createArrowWindow();

        CountDownTimer timer = new CountDownTimer(500, 5000) {

            // The timer takes guideLayout's parameters once, when it is built, and every step here
            // and in the handler loop edits that same object.
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) guideLayout.getLayoutParams();

            public void onTick(long millisUntilFinished) {
                // elapsed runs from 0 toward 10 over the 500 ms; at 0 the oscillation equals the
                // range of 100, so x is 0, and at 10 it is about 40, so x is about 60.
                long elapsed = (500 - millisUntilFinished) / 50;
                params.x = -(int) dampedOscillation(elapsed, 100) + 100;
                windowManager.updateViewLayout(guideLayout, params);
            }

            public void onFinish() {
                // Move the arrow upwards repeatedly, stopping the service after 100 steps
                Handler handler =  new Handler();
                handler.post( new Runnable(){
                    public void run(){
                        try
                        {
                            // Trace from arrowY 0 and tickCount 0: steps 1 to 20 lower y to -200,
                            // step 21 resets it to 400, step 81 reaches -200 again, step 82 resets
                            // it, and step 100 sets y to 220 and stops the service.
                            if (arrowY > -200)
                            {
                                tickCount++;
                                arrowY = arrowY - 10;
                                params.y = arrowY;
                                windowManager.updateViewLayout(guideLayout, params);
                                // The count is compared only in this branch, so a step that resets
                                // arrowY never stops the service.
                                if (tickCount == 100)
                                {
                                    stopSelf();
                                    return;
                                }
                            }
                            else
                            {
                                arrowY = 400;
                                tickCount++;
                            }

                            // After stopSelf the loop returns above without reposting; onDestroy
                            // removes guideLayout.
                            handler.postDelayed(this, 10);
                        }
                        catch (Exception e)
                        {
                            // Ignore all
                        }


                    }
                });
            }
        };
        timer.start();
    }

    /**
     * Shows the full-screen guide and wires its controls; it needs createGuideParams and
     * inflateGuideView to have run, since a null windowManager, guideView or guideParams skips
     * everything.
     */
    private void attachGuideView()
    {
        try
        {
            if (windowManager != null && guideView != null && guideParams != null)
            {

                // The hide button swaps the guide for the arrow animation through
                // dismissGuideView.
                hideButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dismissGuideView();

                    }
                });

                guideView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:

                                // The first three presses only count up; the fourth finds tapCount
                                // at 3, makes the hide button fully opaque, resets the count and
                                // dims the button back to 0.2 after one second if the guide is
                                // still showing.
                                if (tapCount > 2)
                                {
                                    hideButton.setAlpha(1.0f);
                                    tapCount = 0;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (guideShown)
                                            {
                                                hideButton.setAlpha(0.2f);
                                            }
                                        }
                                    }, 1000);

                                }
                                else
                                {
                                    tapCount++;
                                }

                                break;
                        }

                        // Returning false does not consume the press, so the guide view's normal
                        // touch handling still runs after the count.
                        return false;
                    }
                });

                // On the first start the arrow windows do not exist yet, so both checks below are
                // false; when a later start finds them, they are taken off screen while the guide
                // shows.
                windowManager.addView(guideView, guideParams);
                guideShown = true;

                if (guideLayout != null)
                {
                    windowManager.removeView(guideLayout);
                }
                if (secondaryLayout != null)
                {
                    windowManager.removeView(secondaryLayout);
                }
            }
        }
        catch (Exception e)
        {
            // Ignore all
        }
    }

    /**
     * Returns range scaled by a decaying cosine, range times e to the minus 0.055 td times
     * cos(0.08 td); at td 0 it is the full range, at td 10 about 0.40 of it, and the cosine first
     * crosses zero near td 19.6, so the sign flips and the swing overshoots.
     */
    private double dampedOscillation(long td, long range)
    {
        double y = 0;
        y = range * Math.exp(-0.055 * (double) td) * Math.cos(0.08 * (double) td);

        return y;
    }

    /**
     * Returns true only when the guide was removed; it then clears guideView so the next
     * inflateGuideView builds a fresh one, and starts the arrow animation.
     */
    private boolean dismissGuideView()
    {
        boolean result = false;

        try
        {
            if (windowManager != null && guideView != null)
            {

                windowManager.removeView(guideView);
                guideView = null;
                guideShown = false;
                startEntryAnimation();
                result = true;
            }
        }
        catch (Exception e)
        {
            // Ignore all
        }

        return result;
    }

    /**
     * Step counter shared by every run of the arrow loop; it is set to 0 here when the service
     * object is created.
     */
    int tickCount = 0;


    /**
     * Converts 25 dp into whole pixels, rounding up: on a density of 2.75 that is 68.75, giving
     * 69.
     */
    private int getArrowOffsetPx()
    {

        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        int pixels = (int) Math.ceil(scale * 25.0f);

        return pixels;
    }

    /**
     * Builds the arrow window and an empty companion window; any failure is swallowed, leaving the
     * fields set only as far as the steps got.
     */
    private void createArrowWindow()
    {
        try
        {
            // Get required pointers
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // This local inflater is separate from the inflater field that inflateGuideView fills.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Log.i("iamins"," guide serivce");
            // Create the view
            guideLayout = (RelativeLayout) inflater.inflate(R.layout.luko_guidearrow_layout, null);
            arrowView = guideLayout.findViewById(R.id.arrowGuider);


            // Get screen dimensions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                // getSize fills screenSize in pixels; the branch below uses the older width and
                // height getters for the same result.
                windowManager.getDefaultDisplay().getSize(screenSize);
            }
            else
            {
                int w = windowManager.getDefaultDisplay().getWidth();
                int h = windowManager.getDefaultDisplay().getHeight();
                screenSize.set(w, h);
            }


            // From Android O windows over other apps must be TYPE_APPLICATION_OVERLAY.
            // FLAG_NOT_FOCUSABLE leaves key input with the window underneath.
            // FLAG_LAYOUT_NO_LIMITS allows positions past the screen edges, such as the negative y
            // used by the arrow loop.
            arrowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

            // With CENTER gravity the window's x and y are offsets from the middle of the screen,
            // so x 0 and y 0 place the arrow centred.
            arrowParams.gravity = Gravity.CENTER;
            windowManager.addView(guideLayout, arrowParams);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);


            // Top-start gravity makes this window's x and y count from the top-left corner;
            // nothing here moves it after it is added.
            params.gravity = Gravity.TOP | Gravity.START;

            secondaryLayout = new LinearLayout(this);
            secondaryLayout.setVisibility(View.GONE);

            windowManager.addView(secondaryLayout, params);


        }
        catch (Exception e)
        {

        }

    }

    /**
     * Prepares full-screen, non-focusable, translucent parameters for the guide; it only
     * configures and adds nothing to the screen.
     */
    private void createGuideParams()
    {
        try
        {
            guideParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                if (focusEnabled && touchEnabled)
                {
                    // The flag is added to the FLAG_NOT_FOCUSABLE passed to the constructor.
                    // Neither focusEnabled nor touchEnabled is ever set in this class, so on
                    // Lollipop and later the else branch applies.
                    guideParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                }
                else
                {
                    guideParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                }
            }
            else
            {
                guideParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }

            // Reached on the first start, because createArrowWindow, which also sets
            // windowManager, runs only after the guide is dismissed.
            if (windowManager == null)
            {
                windowManager = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
            }
        }
        catch (Exception e)
        {
            // Ignore all
        }
    }

    /**
     * Builds guideView once; while guideView is non-null a later call reuses it without reloading
     * anything.
     */
    private void inflateGuideView()
    {
        try
        {
            if (inflater == null)
            {
                inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            if (guideView == null)
            {
                TranslateAnimation moveAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.luko_move_animation);
                TranslateAnimation handAnimation = (TranslateAnimation)AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.luko_movethird_cache);
                guideView = inflater.inflate(R.layout.luko_appaccess_guide, null, true);
                hideButton = guideView.findViewById(R.id.button3);
                hideButton.setTypeface(Typeface.createFromAsset(getAssets(), "font/Luko_droidsans_bold.ttf"));
                LottieAnimationView accessAnimation = guideView.findViewById(R.id.access_second_anim);
                TextView allowText = guideView.findViewById(R.id.allowTextSecond);
                accessAnimation.setVisibility(View.VISIBLE);
                allowText.setVisibility(View.VISIBLE);
                ImageView handImage = guideView.findViewById(R.id.handImageFBS);
                handImage.setVisibility(View.VISIBLE);
                // moveAnimation is one object shared by the Lottie view and the text, so both
                // follow the same translation.
                handImage.setAnimation(handAnimation);
                accessAnimation.setAnimation(moveAnimation);
                allowText.setAnimation(moveAnimation);
                accessAnimation.playAnimation();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Private Animator
     */

    private void slideArrowLeft(int startPos)
    {
        try
        {
            // range is the screen width minus startPos; x starts at minus range and the negated
            // oscillation decays toward 0, where onFinish places it.
            int range = screenSize.x - startPos;

            CountDownTimer timer = new CountDownTimer(500, 5)
            {

                // Current Layout Parameters
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) guideLayout.getLayoutParams();

                public void onTick(long millisUntilFinished)
                {
                    // Here elapsed runs from 0 to 100 over 500 ms, ten times the span used in
                    // startEntryAnimation, so the cosine passes through about 1.3 cycles while the
                    // amplitude falls to about 0.4 percent.
                    long elapsed = (500 - millisUntilFinished) / 5;
                    params.x = 0 - (int)dampedOscillation(elapsed, range);
                    windowManager.updateViewLayout(guideLayout, params);
                }

                public void onFinish()
                {
                    // Set to left edge
                    params.x = 0;
                    windowManager.updateViewLayout(guideLayout, params);
                }
            };

            timer.start();
        }
        catch (Exception e)
        {
            // Ignore all
        }
    }

    /**
     * Mirror of slideArrowLeft: with range equal to startPos, x starts at screen width plus
     * startPos minus the arrow width and settles at screen width minus the arrow width.
     */
    private void slideArrowRight(int startPos)
    {
        try
        {
            int range = startPos;

            CountDownTimer timer = new CountDownTimer(500, 5)
            {

                // Current Layout Parameters
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) guideLayout.getLayoutParams();

                public void onTick(long millisUntilFinished)
                {
                    try
                    {
                        long elapsed = (500 - millisUntilFinished) / 5;
                        params.x = screenSize.x + (int)dampedOscillation(elapsed, range) - guideLayout.getWidth();
                        windowManager.updateViewLayout(guideLayout, params);
                    }
                    catch (Exception e)
                    {
                        // Ignore all
                    }
                }

                public void onFinish()
                {
                    try
                    {
                        // Set to right edge
                        params.x = screenSize.x - guideLayout.getWidth();
                        windowManager.updateViewLayout(guideLayout, params);
                    }
                    catch (Exception e)
                    {
                        // Ignore all
                    }
                }
            };

            timer.start();
        }
        catch (Exception e)
        {
            // Ignore all
        }
    }

    /**
     * Picks the side by comparing startPos with half the screen width; on a 1080-pixel width, 540
     * goes left and 541 goes right, and the callers here pass screenSize.x, which for any positive
     * width picks slideArrowRight.
     */
    private void slideArrowToEdge(int startPos)
    {
        try
        {
            if (startPos <= (screenSize.x / 2))
            {
                slideArrowLeft(startPos);
            }
            else
            {
                slideArrowRight(startPos);
            }
        }
        catch (Exception e)
        {
            // Ignore all
        }
    }

    /**
     * Re-reads the display size and keeps the arrow window within the new bounds; exceptions, such
     * as those from a window manager or arrow not yet created, are swallowed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        try
        {
            super.onConfigurationChanged(newConfig);

            // Check screen orientation
            // Get screen dimensions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                windowManager.getDefaultDisplay().getSize(screenSize);
            }
            else
            {
                int w = windowManager.getDefaultDisplay().getWidth();
                int h = windowManager.getDefaultDisplay().getHeight();
                screenSize.set(w, h);
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) guideLayout.getLayoutParams();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                if (secondaryLayout != null)
                {
                    secondaryLayout.setVisibility(View.GONE);
                }
                // Example: with a 1080-pixel height, a 200-pixel arrow, an offset of 69 and y 900,
                // 900 plus 269 exceeds 1080, so y becomes 811.
                if ((params.y + (guideLayout.getHeight() + getArrowOffsetPx())) > screenSize.y)
                {
                    params.y = screenSize.y - (guideLayout.getHeight()+ getArrowOffsetPx());
                    windowManager.updateViewLayout(guideLayout, params);
                }

                if (params.x != 0 && params.x < screenSize.x)
                {
                    slideArrowToEdge(screenSize.x);
                }
            }
            else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                if (secondaryLayout != null)
                {
                    secondaryLayout.setVisibility(View.GONE);
                }
                if (params.x > screenSize.x)
                {
                    slideArrowToEdge(screenSize.x);
                }
            }
        }
        catch (Exception e)
        {
            // Ignore all
        }
    }

    NotificationCompat.Builder notificationBuilder;

    /**
     * Only on Android O and later does the service create the channel and go to the foreground
     * with notification id 13; on earlier versions it stays a plain started service.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), "CHANNEL_ID");

            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel serviceChannel = new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_NONE);

            notificationManager.createNotificationChannel(serviceChannel);

            notificationBuilder.setSmallIcon(R.drawable.luko_ic_launcherap);
            notificationBuilder.setContentTitle("Smart Manager");
            notificationBuilder.setOnlyAlertOnce(true);

            notificationBuilder.build();

            startForeground(13, notification = notificationBuilder.build());

        }
    }

    /**
     * Removes the arrow windows if they were created; super.onDestroy sits inside the try, so it
     * does not run when a removal throws.
     */
    @Override
    public void onDestroy() {


        try {
            if (guideLayout != null) {
                windowManager.removeView(guideLayout);
            }
            if (secondaryLayout != null) {
                windowManager.removeView(secondaryLayout);
            }
            Log.i("guide", "onDestroy: destroyedddddddddd");
            super.onDestroy();


        } catch (Exception e) {

            Log.i("error", "onDestroy: error" + e.toString());

        }


    }

    /**
     * Runs the guide setup in order, parameters, then the view, then attaching, because
     * attachGuideView needs both earlier results.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            Log.i("guide", "onCreate: created guideeeeeeee on startCommandddddd");

            Log.e("clicked", "yeah");
            Log.i("iamins", "onStartCommand guide serivce");
            createGuideParams();
            inflateGuideView();
            attachGuideView();
        } catch (Exception e) {
            Log.i("error", "onStartCommand: error" + e.toString());
        }


        // START_NOT_STICKY asks the system not to recreate the service if its process is killed
        // while no start requests are pending.
        return START_NOT_STICKY;
    }
}
