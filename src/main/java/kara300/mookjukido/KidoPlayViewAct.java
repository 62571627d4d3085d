/*
 * Drives a playback screen that pairs an audio track with three views: a dial of ten buttons on a
 * circle, a movable center button, and two page flippers whose images and labels follow the
 * position held in a KidoState. onCreate computes the circle geometry from the screen size and
 * builds the dial. prepareIdleLayout must then run once a state is set: it places the center
 * button for that state and loads the audio and text. Page steps go through goNext and goPrevious,
 * and playback positions go through updateFromPosition; all three rewrite the state and flip the
 * pages. The center button's motion is tracked as a current slot and a target slot, and advance
 * picks the background task that closes the gap between them.
 */
package kara300.mookjukido;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import app.taltaro.ui.BackPressCallback;

import app.reminder.ReminderUtils;

import app.taltaro.ui.AnimateTask;
import app.taltaro.ui.CompletionListener;
import app.taltaro.ui.FlingAnimator;
import app.taltaro.ui.ForwardRunnable;
import app.taltaro.ui.GestureHandler;
import app.taltaro.ui.PageSnapTask;
import app.taltaro.ui.KidoState;
import app.taltaro.ui.PlayerControlListener;
import app.taltaro.ui.PreparedListener;
import app.taltaro.ui.ReadyCheck;
import app.taltaro.ui.SeekListener;
import app.taltaro.ui.SeekRunnable;
import app.taltaro.ui.ToggleClickListener;
import app.taltaro.ui.WheelTouchListener;

import support.HtmlText;
import support.PlayHandler;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * Subclasses supply the state and may override the hooks canStepForward, canStepBack,
 * onStepChanged, persistProgress and the two step-button hiders. With the defaults, goNext refuses
 * to move on from state.nw 5 and goPrevious refuses to move back from state.nw 1. The activity
 * also listens to the icon-style radio group.
 */
public abstract class KidoPlayViewAct extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, ReadyCheck {
    public static final int STATE_IDLE = 0;
    public ImageView rightPageImage;
    public String[] bookNames;
    /**
     * Drawable ids indexed as [iconKind][state.group][page index]: three icon styles, four groups
     * and five pages each, so the page index must stay within 0..4.
     */
    public int[][][] pageResIds;
    public ImageButton playButton;
    public ImageButton pauseButton;
    public MediaPlayer mediaPlayer;
    public KidoState state;
    /**
     * Built in prepareIdleLayout from state.code; prepareNextStep and preparePreviousStep read its
     * nw, nd and ch instead of the live state.
     */
    public KidoState savedState;
    public TextView contentText;
    public RelativeLayout dialLayout;
    public ImageView leftPageImage;
    public ImageButton centerButton;
    public final ImageButton[] dialButtons = new ImageButton[10];
    public ImageButton bottomButton;
    public ImageButton hintButton;
    public ImageButton prevStepButton;
    public ImageButton nextStepButton;
    /**
     * Picks which page image updateLabel writes next; it flips after every write, so the two
     * images alternate as the flippers turn.
     */
    public boolean showingLeft;
    public ViewGroup.MarginLayoutParams centerParams;
    public TextView hintText;
    public int screenCenterX;
    public int screenCenterY;
    public int radius;
    /**
     * Half of the center button's size (1.5 times a dial button), used to turn a circle point into
     * the center button's top-left corner.
     */
    public int halfSize;
    /**
     * Top-left corners at which the center button sits centered on each dial button;
     * computeXOffset and computeYOffset give the same values for dialAngles[i].
     */
    public final int[] dialXs = new int[10];
    public final int[] dialYs = new int[10];
    public final double[] dialAngles = new double[10];
    /**
     * Top-left corner that centers the center button on the bottom button; this is slot -1.
     */
    public int originX;
    public int originY;
    /**
     * Slot codes: -2 is the home spot at homeY, -1 is the bottom button (originX, originY), 0..9
     * are dial buttons, and 10 is used only as a starting value that advance treats like slot 9.
     */
    public int currentSlot;
    public int targetSlot;
    /**
     * Length and direction of the straight line from dial slot 0 to slot -1, measured in onCreate.
     */
    public double radiusLength;
    public double startAngle;
    public int iconKind = 0;
    public float playSpeed = 1.0f;
    public SeekBar progressBar;
    public Button speedUpButton;
    public Button speedDownButton;
    /**
     * Previous values seen by updateFromPosition, kept to detect a page change, a direction of
     * travel and a state change between calls.
     */
    public int lastDisplayKind;
    public int lastCode;
    public int lastProgress;
    /**
     * Partial wake lock taken in onCreate with a timeout and released in onDestroy or
     * stopKeepAwake.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Top edge of the center button at slot -2, 3 px below the hint button's top.
     */
    public int homeY;
    public int topInset;
    public ViewFlipper leftFlipper;
    public ViewFlipper rightFlipper;
    public TextView leftPageLabel;
    public TextView rightPageLabel;
    public ToggleClickListener buttonClickListener;
    public GestureHandler touchHandler;
    /**
     * While true, onTouchEvent passes no touches on, showStepForward leaves the step buttons
     * alone, and advance reloads audio and text once the button has arrived.
     */
    public boolean isIdle = true;
    /**
     * Receives the what=0 position messages built by createMessage; the 1 and 2 select behavior
     * inside PlayHandler.
     */
    public final PlayHandler dialHandler = new PlayHandler(this, 1);
    public final PlayHandler loopHandler = new PlayHandler(this, 2);

    /**
     * Mirror of moveAlongAngle: it starts from slot 9 instead of slot 0 and moves left as the
     * distance grows. Slots 9 and 0 sit at 72° and 108°, symmetric about the vertical, so distance
     * 0 lands on about (dialXs[9], dialYs[0]), which is slot 9. Distance radiusLength lands on
     * about (originX, originY), give or take integer truncation.
     */
    public static void nudge(KidoPlayViewAct act, double distance) {
        act.dialHandler.sendMessage(createMessage(
                (int) (act.dialXs[9] - Math.cos(act.startAngle) * distance),
                (int) (act.dialYs[0] + Math.sin(act.startAngle) * distance)
        ));
    }

    /**
     * Packs a position into a pooled Message as arg1=x, arg2=y, with what fixed at 0.
     */
    public static Message createMessage(int x, int y) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = x;
        msg.arg2 = y;
        return msg;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Calls noteStateNotSaved on the Activity's mFragments through reflection
        try {
            // Walks up the superclasses until one is named Activity. If none matches,
            // getSuperclass eventually returns null, requireNonNull throws, and the catch below
            // ends the attempt.
            Class<?> cls = this.getClass();
            while (true) {
                cls = cls.getSuperclass();
                Objects.requireNonNull(cls);
                if ("Activity".equals(cls.getSimpleName())) {
                    break;
                }
            }
            // Any failure here, such as a missing field or method, is ignored, so the bundle keeps
            // what super.onSaveInstanceState wrote.
            Field field = cls.getDeclaredField("mFragments");
            field.setAccessible(true);
            Object mFragments = field.get(this);
            mFragments.getClass().getDeclaredMethod("noteStateNotSaved").invoke(mFragments);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_kido_play);

        // Height of 48 dp plus 25 dp that is taken off the usable screen height before the circle
        // is centered.
        this.topInset = ReminderUtils.dpToPx(this, 48) + ReminderUtils.dpToPx(this, 25);

        this.buttonClickListener = new ToggleClickListener(this, 2);
        this.touchHandler = new GestureHandler(this);

        this.pageResIds = new int[][][]{
                {{R.drawable.c1_1, R.drawable.c1_2, R.drawable.c1_3, R.drawable.c1_4, R.drawable.c1_5},
                        {R.drawable.c2_1, R.drawable.c2_2, R.drawable.c2_3, R.drawable.c2_4, R.drawable.c2_5},
                        {R.drawable.c3_1, R.drawable.c3_2, R.drawable.c3_3, R.drawable.c3_4, R.drawable.c3_5},
                        {R.drawable.c4_1, R.drawable.c4_2, R.drawable.c4_3, R.drawable.c4_4, R.drawable.c4_5}},
                {{R.drawable.d1_1, R.drawable.d1_2, R.drawable.d1_3, R.drawable.d1_4, R.drawable.d1_5},
                        {R.drawable.d2_1, R.drawable.d2_2, R.drawable.d2_3, R.drawable.d2_4, R.drawable.d2_5},
                        {R.drawable.d3_1, R.drawable.d3_2, R.drawable.d3_3, R.drawable.d3_4, R.drawable.d3_5},
                        {R.drawable.d4_1, R.drawable.d4_2, R.drawable.d4_3, R.drawable.d4_4, R.drawable.d4_5}},
                {{R.drawable.s1_1, R.drawable.s1_2, R.drawable.s1_3, R.drawable.s1_4, R.drawable.s1_5},
                        {R.drawable.s2_1, R.drawable.s2_2, R.drawable.s2_3, R.drawable.s2_4, R.drawable.s2_5},
                        {R.drawable.s3_1, R.drawable.s3_2, R.drawable.s3_3, R.drawable.s3_4, R.drawable.s3_5},
                        {R.drawable.s4_1, R.drawable.s4_2, R.drawable.s4_3, R.drawable.s4_4, R.drawable.s4_5}}
        };

        this.leftFlipper = this.findViewById(R.id.left_page_flipper);
        this.rightFlipper = this.findViewById(R.id.right_page_flipper);
        this.leftPageLabel = this.findViewById(R.id.left_page_label);
        this.rightPageLabel = this.findViewById(R.id.right_page_label);
        this.leftPageImage = this.findViewById(R.id.left_page_image);
        this.rightPageImage = this.findViewById(R.id.right_page_image);
        this.bookNames = this.getResources().getStringArray(R.array.book_title_array);

        this.playButton = this.findViewById(R.id.play_button);
        this.pauseButton = this.findViewById(R.id.pause_button);
        this.playButton.setBackgroundResource(R.drawable.play);
        this.playButton.setOnClickListener(new PlayerControlListener(this, 3));
        this.pauseButton.setBackgroundResource(R.drawable.pause);
        this.pauseButton.setOnClickListener(new PlayerControlListener(this, 4));

        this.prevStepButton = this.findViewById(R.id.prev_step_button);
        this.prevStepButton.setOnClickListener(new PlayerControlListener(this, 5));

        this.nextStepButton = this.findViewById(R.id.next_step_button);
        this.nextStepButton.setOnClickListener(new PlayerControlListener(this, 6));

        this.contentText = this.findViewById(R.id.content_view);
        this.contentText.setMovementMethod(new ScrollingMovementMethod());

        // Starts at the home slot; layoutCenterButton sets the real slot later from the state.
        this.currentSlot = -2;

        DisplayMetrics metrics;
        int screenWidth;
        int screenHeight;
        int buttonSize;

        metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels - this.topInset;
        // Example: a 1080 px wide screen gives buttonSize 151, bigButtonSize 226, screenCenterX
        // 540, halfButton 75, radius 389 and halfSize 113.
        buttonSize = (int) (screenWidth * 0.14);
        int bigButtonSize = (int) (buttonSize * 1.5);
        this.screenCenterX = screenWidth / 2;
        int halfButton = buttonSize / 2;
        // The circle sits above the middle of the usable height. For example, 1700 px left after
        // topInset with halfButton 75 gives (int)(850 − 247.5) = 602.
        this.screenCenterY = (int) (screenHeight / 2.0 - 3.3 * halfButton);
        this.radius = this.screenCenterX - buttonSize;
        this.halfSize = bigButtonSize / 2;

        this.dialLayout = this.findViewById(R.id.dial_layout);
        // Ten buttons placed on a circle around the screen center
        for (int i = 0; i <= 9; i++) {
            // Angles run from 0.6π for i=0 to 2.4π for i=9 in steps of 0.2π (36°). With y pointing
            // down, the buttons go clockwise from just left of the bottom, leaving the gap at 90°
            // for the bottom button.
            double offsetAngle = (i + 3) * 0.2 * Math.PI;
            this.dialAngles[i] = offsetAngle;
            int centerX = (int) (Math.cos(offsetAngle) * this.radius) + this.screenCenterX;
            // Stored corners use the center button's half size, while the dial button's own
            // margins below use halfButton, so both buttons share the same center point.
            this.dialXs[i] = centerX - this.halfSize;
            int centerY = (int) (Math.sin(this.dialAngles[i]) * this.radius) + this.screenCenterY;
            this.dialYs[i] = centerY - this.halfSize;
            this.dialButtons[i] = new ImageButton(this);
            this.dialButtons[i].setOnClickListener(this.buttonClickListener);
            this.dialButtons[i].setLayoutParams(new RelativeLayout.LayoutParams(buttonSize, buttonSize));
            this.dialButtons[i].setBackgroundResource(R.drawable.buttonimage);
            ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(this.dialButtons[i].getLayoutParams());
            // The margins are copied into fresh RelativeLayout.LayoutParams because plain
            // MarginLayoutParams would not carry over as RelativeLayout params.
            margins.topMargin = centerY - halfButton;
            margins.leftMargin = centerX - halfButton;
            this.dialButtons[i].setLayoutParams(new RelativeLayout.LayoutParams(margins));
            this.dialLayout.addView(this.dialButtons[i]);
        }
        // Top margin of the bottom button, one halfButton below the lowest point of the circle.
        int topY = this.radius + this.screenCenterY + halfButton;
        this.bottomButton = new ImageButton(this);
        this.bottomButton.setOnClickListener(this.buttonClickListener);
        this.bottomButton.setLayoutParams(new RelativeLayout.LayoutParams(buttonSize, buttonSize));
        this.bottomButton.setBackgroundResource(R.drawable.buttonimage);
        ViewGroup.MarginLayoutParams bottomParams = new ViewGroup.MarginLayoutParams(this.bottomButton.getLayoutParams());
        bottomParams.topMargin = topY;
        bottomParams.leftMargin = this.screenCenterX - halfButton;
        this.bottomButton.setLayoutParams(new RelativeLayout.LayoutParams(bottomParams));
        this.dialLayout.addView(this.bottomButton);
        int hintSize = (int) (screenWidth * 0.22);
        this.hintButton = new ImageButton(this);
        this.hintButton.setBackgroundResource(R.drawable.q);
        this.hintButton.setLayoutParams(new RelativeLayout.LayoutParams(hintSize, hintSize));
        ViewGroup.MarginLayoutParams hintParams = new ViewGroup.MarginLayoutParams(this.hintButton.getLayoutParams());
        // Places the hint button 2.5 halfButtons below the bottom button, centered with a 1 px
        // shift to the left.
        hintParams.topMargin = (int) (halfButton * 2.5 + topY);
        hintParams.leftMargin = this.screenCenterX - hintSize / 2 - 1;
        this.hintButton.setLayoutParams(new RelativeLayout.LayoutParams(hintParams));
        this.hintButton.setOnClickListener(this.buttonClickListener);
        this.dialLayout.addView(this.hintButton);
        this.hintText = new TextView(this);
        this.hintText.setVisibility(View.GONE);
        this.hintText.setTextColor(Color.WHITE);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int paddingHorizontal = (int) (16 * displayMetrics.density);
        this.hintText.setPadding(paddingHorizontal, paddingHorizontal / 2, paddingHorizontal, paddingHorizontal / 2);
        GradientDrawable hintBackground = new GradientDrawable();
        // An alpha of 178 out of 255 is about 70% opaque.
        hintBackground.setColor(Color.argb(178, Color.red(Color.GRAY), Color.green(Color.GRAY), Color.blue(Color.GRAY)));
        hintBackground.setCornerRadius(8.0F * displayMetrics.density);
        this.hintText.setBackground(hintBackground);
        this.hintText.setTextSize(20.0F);
        this.dialLayout.addView(this.hintText);
        RelativeLayout.LayoutParams hintTextParams = (RelativeLayout.LayoutParams) this.hintText.getLayoutParams();
        hintTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        hintTextParams.topMargin = this.screenCenterY;
        this.hintText.setLayoutParams(hintTextParams);
        // Chosen so the center button's center equals the bottom button's center: originY +
        // halfSize = topY + halfButton.
        this.originX = this.screenCenterX - this.halfSize;
        this.originY = topY - (this.halfSize - halfButton);
        this.homeY = hintParams.topMargin + 3;
        int deltaX = this.originX - this.dialXs[0];
        int deltaY = this.originY - this.dialYs[0];
        // deltaY is always positive because the bottom button lies below slot 0, so acos alone
        // gives the right angle and sin(startAngle) comes out positive. Both moveAlongAngle and
        // nudge depend on this.
        this.startAngle = Math.acos(deltaX / (this.radiusLength = Math.sqrt(Math.pow(deltaX, 2.0) + Math.pow(deltaY, 2.0))));
        // The center button is only configured here; prepareIdleLayout adds it to dialLayout, so
        // that method may run only once per activity, since adding a view that already has a
        // parent throws.
        this.centerButton = new ImageButton(this);
        this.centerButton.setLayoutParams(new RelativeLayout.LayoutParams(bigButtonSize, bigButtonSize));
        this.centerButton.setBackgroundResource(R.drawable.k);
        this.centerParams = new ViewGroup.MarginLayoutParams(this.centerButton.getLayoutParams());

        this.findViewById(R.id.decrease_button).setOnClickListener(new PlayerControlListener(this, 0));
        this.findViewById(R.id.increase_button).setOnClickListener(new PlayerControlListener(this, 1));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.playSpeed = prefs.getFloat("playSpeed", 1.0F);
        // A zero delta keeps the loaded speed but runs the range check, the display update and the
        // save. A stored value outside (0.5, 1.6) is still used, but the display is not updated.
        this.changeSpeed(0.0F);

        // The radio is checked before the listener is attached below, so this first check does not
        // call setIconKind while state may still be null.
        int savedIconKind = ReminderUtils.getPrefInt(1, this, "iconkind");
        RadioButton iconRadio = this.findViewById(
                savedIconKind == 1 ? R.id.kido1_icon :
                        (savedIconKind == 2 ? R.id.kido2_icon : R.id.nokido_icon)
        );
        iconRadio.setChecked(true);
        SegmentedGroup iconGroup = this.findViewById(R.id.segmented_list);
        iconGroup.setOnCheckedChangeListener(this);

        this.findViewById(R.id.togglebutton).setOnClickListener(new ToggleClickListener(this, 0));

        this.progressBar = this.findViewById(R.id.seekBar2);
        this.progressBar.setVisibility(View.GONE);
        this.progressBar.setOnSeekBarChangeListener(new SeekListener(this));

        this.speedDownButton = this.findViewById(R.id.speed_down);
        this.speedDownButton.setOnClickListener(new ToggleClickListener(this, 1));
        this.speedUpButton = this.findViewById(R.id.speed_up);
        this.speedUpButton.setOnClickListener(new PlayerControlListener(this, 2));

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MookjuKidoApp::WakeLockTag");
        // Times out after 30 × 60 × 1000 = 1,800,000 ms, even if the activity stays open; the
        // window flag keeps only the screen on.
        this.wakeLock.acquire(30 * 60 * 1000L);

        this.getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 12));
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int kind;
        if (checkedId == R.id.nokido_icon) {
            kind = 0;
            this.setIconKind(kind);
        } else if (checkedId == R.id.kido1_icon) {
            kind = 1;
            this.setIconKind(kind);
        } else if (checkedId == R.id.kido2_icon) {
            kind = 2;
            this.setIconKind(kind);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false passes the touch on to the rest of the activity unhandled.
        if (this.isIdle) return false;
        return this.touchHandler.detector.onTouchEvent(event);
    }

    @Override
    public final void onDestroy() {
        // Releases the wake lock and the player before the framework tears down the activity.
        this.releaseWakeLock();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Default refuses the wrap from state.nw 5 to 1 in goNext.
     */
    public boolean canStepForward() {
        return false;
    }

    /**
     * Default refuses the wrap from state.nw 1 to 5 in goPrevious.
     */
    public boolean canStepBack() {
        return false;
    }

    /**
     * True for state.nw 2 and above; 0 and 1 both count as having no earlier page.
     */
    public boolean hasPreviousPage() {
        return this.state.nw > 1;
    }

    public void onStepChanged() {
    }

    // Saves the current position; the 9-day and single-mystery screens store it
    public void persistProgress() {
    }

    /**
     * prevStepButton shows while state.nw is below 5 and nextStepButton while it is above 1; this
     * matches what showStepForward and showStepBackward toggle at steps 5 and 1.
     */
    public void showNavButtons() {
        if (this.state.nw < 5) {
            this.prevStepButton.setVisibility(View.VISIBLE);
        }

        if (this.state.nw > 1) {
            this.nextStepButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The step argument is unused here; it is passed so overrides can decide by step.
     */
    public void hidePrevStepButton(int step) {
        this.prevStepButton.setVisibility(View.GONE);
    }

    public void hideNextStepButton(int step) {
        this.nextStepButton.setVisibility(View.GONE);
    }

    /**
     * Releases only the wake lock; FLAG_KEEP_SCREEN_ON stays set on the window.
     */
    public void stopKeepAwake() {
        this.releaseWakeLock();
    }

    public final void setButtonsClickable(boolean clickable) {
        for (ImageButton button : this.dialButtons) {
            button.setClickable(clickable);
        }

        this.bottomButton.setClickable(clickable);
        this.hintButton.setClickable(clickable);
        // The center button is disabled rather than made unclickable, because it is driven by a
        // touch listener, which the framework does not call for a disabled view.
        this.centerButton.setEnabled(clickable);
    }

    /**
     * Same formula as dialXs and dialYs, but for any angle, giving the center button's top-left
     * corner at that point of the circle.
     */
    public final int computeXOffset(double angle) {
        return (int) (Math.cos(angle) * this.radius) - this.halfSize + this.screenCenterX;
    }

    public final int computeYOffset(double angle) {
        return (int) (Math.sin(angle) * this.radius) - this.halfSize + this.screenCenterY;
    }

    /**
     * Starts one background move of the center button from currentSlot toward targetSlot, or
     * finishes when they are equal. Animations take the target angle as the first argument and the
     * start angle as the second. For example, current 3 and target 7 calls
     * animateForward(dialAngles[7], dialAngles[3]), that is (2.0π, 1.2π).
     */
    public final void advance() {
        // Backward cases: target -2 snaps vertically to homeY, target -1 slides along the line to
        // the bottom button, and slot 10 starts from slot 9's angle.
        if (this.currentSlot > this.targetSlot) {
            if (this.targetSlot == -2) {
                PageSnapTask task = new PageSnapTask(this, this.homeY, 1);
                new Thread(task).start();
            } else if (this.targetSlot == -1) {
                this.spinTo(this.radiusLength);
            } else if (this.currentSlot == 10) {
                this.animateBackward(this.dialAngles[this.targetSlot], this.dialAngles[9]);
            } else {
                this.animateBackward(this.dialAngles[this.targetSlot], this.dialAngles[this.currentSlot]);
            }
        } else if (this.currentSlot < this.targetSlot) {
            if (this.targetSlot == 10) {
                new Thread(new AnimateTask(this, 1)).start();
            } else if (this.targetSlot == 0) {
                new Thread(new ForwardRunnable(this, 1.0)).start();
            } else if (this.targetSlot == -1) {
                PageSnapTask snapTask = new PageSnapTask(this, this.originY, 0);
                new Thread(snapTask).start();
            } else if (this.currentSlot < 0) {
                this.animateForward(this.dialAngles[this.targetSlot], this.dialAngles[0]);
            } else {
                this.animateForward(this.dialAngles[this.targetSlot], this.dialAngles[this.currentSlot]);
            }
        } else {
            // Arrival: if idle, the audio and text are reloaded for the current state, and the
            // controls disabled by goNext or goPrevious are turned back on.
            if (this.isIdle) {
                this.prepareAudio(this.state.getTitleId());
                this.showText(this.state.getDescId());
            }

            this.setControlsEnabled(true);
        }

    }

    // Step size for the dial animation; slower play speeds use smaller steps for one-slot moves
    public final double getDelayFactor() {
        // Worked values: diff 10 gives 0.01 × 10/2.4 ≈ 0.042; diff 6 gives 0.04; diff 3 gives
        // 0.03; diff 0 gives 0.02. For diff 1 the result is 0.2, 0.1, 0.02 or 0.01 for speeds
        // above 1.2, above 0.9, above 0.7 and the rest.
        int diff = Math.abs(this.currentSlot - this.targetSlot);
        double factor = 0.01;
        double steps;
        if (diff >= 9) {
            steps = diff / 2.4;
        } else if (diff >= 6) {
            steps = diff / 1.5;
        } else if (diff >= 2) {
            steps = diff;
        } else if (diff <= 0) {
            steps = 2.0;
        } else {
            if (this.playSpeed > 1.2) {
                factor = 0.1;
            } else if (this.playSpeed > 0.9) {
                factor = 0.05;
            } else if (!(this.playSpeed > 0.7)) {
                factor = 0.005;
            }
            steps = diff / 0.5;
        }

        return factor * steps;
    }

    /**
     * Uses the same slot-distance buckets as getDelayFactor: 9 or more gives 13, 6–8 gives 11, 2–5
     * gives 9, and 0–1 gives 7.
     */
    public final int getStepDelay() {
        int diff = Math.abs(this.currentSlot - this.targetSlot);
        int delay;
        if (diff >= 9) {
            delay = 13;
        } else if (diff >= 6) {
            delay = 11;
        } else if (diff >= 2) {
            delay = 9;
        } else {
            delay = 7;
        }

        return delay;
    }

    /**
     * The trailing 1 and 0 passed to SeekRunnable are the only difference between the forward and
     * backward variants.
     */
    public final void animateForward(double fromAngle, double toAngle) {
        double step = this.getDelayFactor();
        new Thread(new SeekRunnable(this, fromAngle, step, toAngle, 1)).start();
    }

    public final void animateBackward(double fromAngle, double toAngle) {
        double step = this.getDelayFactor();
        new Thread(new SeekRunnable(this, fromAngle, step, toAngle, 0)).start();
    }

    /**
     * Any old player is reset and released first, so at most one player is held.
     */
    public final void prepareAudio(int resId) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        this.mediaPlayer = MediaPlayer.create(this, resId);
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // The stored playSpeed is applied to each new player, because changeSpeed alone does not
        // touch the playing one.
        this.applySpeed();
        this.mediaPlayer.setOnCompletionListener(new CompletionListener(this));
        this.mediaPlayer.setOnPreparedListener(new PreparedListener(this));
    }

    /**
     * Points on the line from slot 0 toward the bottom button: distance 0 gives (dialXs[0],
     * dialYs[0]), and radiusLength gives about (originX, originY). The point is sent to
     * dialHandler for the UI thread.
     */
    public final void moveAlongAngle(double distance) {
        int x = (int) (this.dialXs[0] + Math.cos(this.startAngle) * distance);
        int y = (int) (this.dialYs[0] + Math.sin(this.startAngle) * distance);
        Message message = createMessage(x, y);
        this.dialHandler.sendMessage(message);
    }

    /**
     * Runs the move on a new thread; advance passes radiusLength, the full length of the line to
     * slot -1.
     */
    public final void spinTo(double endPos) {
        new Thread(new FlingAnimator(this, endPos)).start();
    }

    /**
     * Play and pause are enabled or disabled, while the step buttons only change clickability and
     * stay visible.
     */
    public final void setControlsEnabled(boolean enabled) {
        this.pauseButton.setEnabled(enabled);
        this.playButton.setEnabled(enabled);
        this.prevStepButton.setClickable(enabled);
        this.nextStepButton.setClickable(enabled);
    }

    /**
     * Requires prepareAudio to have run, since it uses mediaPlayer directly. Overlays and step
     * controls are hidden and the button images reset before playback starts.
     */
    public final void startPlayback() {
        this.prevStepButton.setVisibility(View.GONE);
        this.nextStepButton.setVisibility(View.GONE);
        this.pauseButton.setBackgroundResource(R.drawable.pause);
        this.playButton.setBackgroundResource(R.drawable.play);
        this.progressBar.setVisibility(View.GONE);
        this.hintText.setVisibility(View.GONE);
        this.speedDownButton.setVisibility(View.GONE);
        this.speedUpButton.setVisibility(View.GONE);
        // Playback resumes at state.progress, which is measured inside the current segment (see
        // updateFromPosition).
        int seekTo = this.state.progress;
        this.mediaPlayer.seekTo(seekTo);
        this.mediaPlayer.start();
    }

    /**
     * The page index maps state.nw 0 to 0, 6 to 4, and n to n−1; for example, nw 3 gives index 2.
     */
    public final void setIconKind(int kind) {
        int pageIndex;
        this.iconKind = kind;
        ReminderUtils.putPrefInt(this, "iconkind", this.iconKind);
        int stage = this.state.nw;
        if (stage == 0) {
            pageIndex = 0;
        } else if (stage == 6) {
            pageIndex = 4;
        } else {
            pageIndex = stage - 1;
        }

        // Writes the image that updateLabel set most recently (the left one before any flip), so
        // the visible page changes style in place.
        if (!this.showingLeft) {
            this.leftPageImage.setBackgroundResource(pageResIds[this.iconKind][this.state.group][pageIndex]);
        } else {
            this.rightPageImage.setBackgroundResource(this.pageResIds[this.iconKind][this.state.group][pageIndex]);
        }

    }

    /**
     * Step must be 1..5, since it indexes the page array as step−1. The label reads the group's
     * title followed by the step and 단.
     */
    public final void updateLabel(int step) {
        if (this.showingLeft) {
            this.leftPageLabel.setText(this.bookNames[this.state.group] + " " + step + "단");
            this.leftPageImage.setBackgroundResource(this.pageResIds[this.iconKind][this.state.group][step - 1]);
        } else {
            this.rightPageLabel.setText(this.bookNames[this.state.group] + " " + step + "단");
            this.rightPageImage.setBackgroundResource(this.pageResIds[this.iconKind][this.state.group][step - 1]);
        }

        // Toggled after the write, so the next call fills the other image.
        this.showingLeft = !this.showingLeft;
    }

    /**
     * State.nw 0 uses statusStrings[nd], plus ch+1 when nd is 2. State.nw 6 uses
     * statusStrings[nd+6]. Otherwise nd 0 gives the group title with the step, nd 2 gives
     * statusStrings[2] with ch+1, and any other nd gives statusStrings[nd]. For example, nw 3, nd
     * 2, ch 4 gives statusStrings[2] + " 5".
     */
    public final void updateStatusText() {
        String[] lessonTypes = this.getResources().getStringArray(R.array.book_title_array);
        String[] statusStrings = this.getResources().getStringArray(R.array.maindialog_status_array);
        int step = this.state.nw;
        int subStep = this.state.nd;
        String statusText;
        if (step == 0) {
            statusText = statusStrings[subStep];
            if (subStep == 2) {
                statusText = statusText + " " + (this.state.ch + 1);
            }
        } else if (step == 6) {
            statusText = statusStrings[subStep + 6];
        } else if (subStep == 0) {
            statusText = lessonTypes[this.state.group] + " " + this.state.nw + "단";
        } else if (subStep == 2) {
            statusText = statusStrings[this.state.nd] + " " + (this.state.ch + 1);
        } else {
            statusText = statusStrings[subStep];
        }

        this.hintText.setText(statusText);
    }

    /**
     * Setting the bar also refreshes the hint text, so callers need not do both.
     */
    public final void setProgressValue(int progress) {
        this.progressBar.setProgress(progress);
        this.updateStatusText();
    }

    /**
     * Returns false without changing anything when the step cannot advance: state.nw 6 or above,
     * below 0, or 5 without canStepForward.
     */
    public final boolean goNext() {
        int step = this.state.nw;
        if (step == 5) {
            if (!this.canStepForward()) return false;
            step = 1;
        } else if (step == 0) {
            step = 2;
        } else {
            if (step > 5) return false;
            if (step < 0) return false;
            step += 1;
        }

        this.state.setNw(step);
        this.showStepForward(step, true);
        // From home the button starts at slot -1 and snaps back to -2. From a dial slot it starts
        // at 10, that is slot 9's angle, and sweeps back to its slot. For example, slot 5 gives a
        // diff of 5 and a step of 0.05. A button already at -1 does not move.
        if (this.currentSlot == -2) {
            this.targetSlot = this.currentSlot;
            this.currentSlot = -1;
            this.setControlsEnabled(false);
            this.advance();
        } else if (this.currentSlot != -1) {
            this.targetSlot = this.currentSlot;
            this.currentSlot = 10;
            this.setControlsEnabled(false);
            this.advance();
        }

        this.setProgressValue(this.state.getValue());
        this.showText(this.state.getDescId());
        return true;
    }

    /**
     * Returns false at state.nw 0, or at 1 without canStepBack; otherwise it always moves.
     */
    public final boolean goPrevious() {
        int step = this.state.nw;
        if (step == 0) {
            return false;
        }
        if (step == 1 && !canStepBack()) {
            return false;
        }
        step = this.state.nw;
        // State.nw 6 shows page 5, so its previous page is 4.
        if (step == 6) {
            step -= 2;
        } else if (step == 1) {
            step = 5;
        } else {
            step--;
        }
        this.state.setNw(step);
        this.showStepBackward(step, true);
        // The button is restarted from slot -1 and moves back to where it was: a snap for -2, a
        // forward sweep from slot 0's angle for 1..9, and its own task for 0.
        if (this.currentSlot != -1) {
            this.targetSlot = this.currentSlot;
            this.currentSlot = -1;
            this.setControlsEnabled(false);
            this.advance();
        }
        this.setProgressValue(this.state.getValue());
        this.showText(this.state.getDescId());

        return true;
    }

    /**
     * Sets currentSlot from savedState before flipping back. Nw 0 uses home. Nd below 2 uses slot
     * -1 and nd above 2 uses slot 9. Nd 2 uses slot ch and, if the button was at -1, sets
     * targetSlot 10.
     */
    public final void preparePreviousStep() {
        int stage = this.savedState.nw;
        if (stage == 0) {
            this.currentSlot = -2;
            this.showStepBackward(1, true);
        } else {
            int phase = this.savedState.nd;
            if (phase < 2) {
                this.currentSlot = -1;
                this.showStepBackward(stage, true);
            } else if (phase > 2) {
                this.currentSlot = 9;
                this.showStepBackward(stage, true);
            } else {
                if (this.currentSlot == -1) {
                    this.targetSlot = 10;
                }

                this.currentSlot = this.savedState.ch;
                this.showStepBackward(stage, true);
            }
        }

    }

    /**
     * Same as preparePreviousStep but flips forward. Nw 6 maps to slot 9 and page 5, and for nd 2
     * a button at -1 gets targetSlot -1.
     */
    public final void prepareNextStep() {
        int stage = this.savedState.nw;
        if (stage == 6) {
            this.currentSlot = 9;
            this.showStepForward(5, true);
        } else {
            int phase = this.savedState.nd;
            if (phase < 2) {
                this.currentSlot = -1;
                this.showStepForward(stage, true);
            } else if (phase > 2) {
                this.currentSlot = 9;
                this.showStepForward(stage, true);
            } else {
                if (this.currentSlot == -1) {
                    this.targetSlot = -1;
                }

                this.currentSlot = this.savedState.ch;
                this.showStepForward(stage, true);
            }
        }

    }

    /**
     * Requires state to be set. It must run only once, because it adds centerButton to dialLayout.
     */
    public final void prepareIdleLayout() {
        this.progressBar.setMax(this.state.GetEndAt());
        this.iconKind = ReminderUtils.getPrefInt(0, this, "iconkind");
        // Checking a radio fires onCheckedChanged only when the checked id changes; the explicit
        // setIconKind below covers the case where it does not.
        if (this.iconKind == 0) {
            RadioButton nokidoIcon = this.findViewById(R.id.nokido_icon);
            nokidoIcon.setChecked(true);
        } else if (this.iconKind == 1) {
            RadioButton kido1Icon = this.findViewById(R.id.kido1_icon);
            kido1Icon.setChecked(true);
        } else if (this.iconKind == 2) {
            RadioButton kido2Icon = this.findViewById(R.id.kido2_icon);
            kido2Icon.setChecked(true);
        }

        this.setIconKind(this.iconKind);
        // Snapshot by code, so later changes to state do not change savedState.
        this.savedState = new KidoState(this.state.code);
        int page = this.state.nw;
        int idx;
        if (page == 0) {
            idx = 0;
            page = 1;
        } else if (page == 6) {
            idx = 4;
            page = 5;
        } else {
            idx = page - 1;
        }

        this.leftPageLabel.setText(this.bookNames[this.state.group] + " " + page + "단");
        this.leftPageImage.setBackgroundResource(pageResIds[this.iconKind][this.state.group][idx]);
        this.layoutCenterButton();
        // The button goes in only after layoutCenterButton has set its margins, so it first
        // appears at the state's slot.
        this.dialLayout.addView(this.centerButton);
        this.isIdle = true;
        this.prepareAudio(this.state.getTitleId());
        this.showText(this.state.getDescId());
        this.setButtonsClickable(false);
        this.centerButton.setOnTouchListener(new WheelTouchListener(this));
    }

    /**
     * Nw 6 uses slot 9. Nd 0 uses home when nw is 0, else the bottom button. Nd 1 uses the bottom
     * button. Nd 2 uses dial slot ch. Nd 3 or 4 use slot 9. When nw is 0, every nd except 0 uses
     * the bottom button. Any other nd leaves margins and currentSlot as they were.
     */
    public final void layoutCenterButton() {
        if (this.state.nw == 6) {
            this.centerParams.leftMargin = this.dialXs[9];
            this.centerParams.topMargin = this.dialYs[9];
            this.currentSlot = 9;
        } else {
            int phase = this.state.nd;
            if (phase != 0) {
                if (phase != 1) {
                    if (phase != 2) {
                        if (phase != 3) {
                            if (phase == 4) {
                                if (this.state.nw == 0) {
                                    this.centerParams.leftMargin = this.originX;
                                    this.centerParams.topMargin = this.originY;
                                    this.currentSlot = -1;
                                } else {
                                    this.centerParams.leftMargin = this.dialXs[9];
                                    this.centerParams.topMargin = this.dialYs[9];
                                    this.currentSlot = 9;
                                }
                            }
                        } else if (this.state.nw == 0) {
                            this.centerParams.leftMargin = this.originX;
                            this.centerParams.topMargin = this.originY;
                            this.currentSlot = -1;
                        } else {
                            this.centerParams.leftMargin = this.dialXs[9];
                            this.centerParams.topMargin = this.dialYs[9];
                            this.currentSlot = 9;
                        }
                    } else if (this.state.nw == 0) {
                        this.centerParams.leftMargin = this.originX;
                        this.centerParams.topMargin = this.originY;
                        this.currentSlot = -1;
                    } else {
                        this.centerParams.leftMargin = this.dialXs[this.state.ch];
                        this.centerParams.topMargin = this.dialYs[this.state.ch];
                        this.currentSlot = this.state.ch;
                    }
                } else {
                    this.centerParams.leftMargin = this.originX;
                    this.centerParams.topMargin = this.originY;
                    this.currentSlot = -1;
                }
            } else if (this.state.nw == 0) {
                this.centerParams.leftMargin = this.originX;
                this.centerParams.topMargin = this.homeY;
                this.currentSlot = -2;
            } else {
                this.centerParams.leftMargin = this.originX;
                this.centerParams.topMargin = this.originY;
                this.currentSlot = -1;
            }
        }

        // Fresh params are built each time so the margin changes reach the RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.centerParams);
        this.centerButton.setLayoutParams(params);
    }

    public final void showText(int resId) {
        // Scrolls to the top first so each new text starts at its beginning.
        this.contentText.scrollTo(0, 0);
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= 24) {
            spanned = HtmlText.parse(this.getString(resId));
        } else {
            spanned = Html.fromHtml(this.getString(resId));
        }

        this.contentText.setText(spanned);
    }

    /**
     * The step-button changes happen whether or not the screen is idle, unlike showStepForward.
     * With animate false, the flippers switch without animation.
     */
    public final void showStepBackward(int targetStep, boolean animate) {
        if (targetStep == 1) {
            this.hideNextStepButton(targetStep);
        } else if (targetStep == 4) {
            this.prevStepButton.setVisibility(View.VISIBLE);
        }

        this.updateLabel(targetStep);
        if (animate) {
            this.leftFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.flip_left_in));
            this.leftFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.flip_left_out));
            this.rightFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.flip_left_in));
            this.rightFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.flip_left_out));

        } else {
            this.leftFlipper.setInAnimation(null);
            this.leftFlipper.setOutAnimation(null);
            this.rightFlipper.setInAnimation(null);
            this.rightFlipper.setOutAnimation(null);
        }

        this.leftFlipper.showPrevious();
        this.rightFlipper.showPrevious();
    }

    /**
     * The label and image are written before the flip, so the view that comes in already shows the
     * target step.
     */
    public final void showStepForward(int targetStep, boolean animate) {
        if (!this.isIdle) {
            if (targetStep == 5) {
                this.hidePrevStepButton(targetStep);
            } else if (targetStep == 2) {
                this.nextStepButton.setVisibility(View.VISIBLE);
            }
        }

        this.updateLabel(targetStep);
        if (animate) {
            this.leftFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.flip_right_in));
            this.leftFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.flip_right_out));
            this.rightFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.flip_right_in));
            this.rightFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.flip_right_out));
        } else {
            this.leftFlipper.setInAnimation(null);
            this.leftFlipper.setOutAnimation(null);
            this.rightFlipper.setInAnimation(null);
            this.rightFlipper.setOutAnimation(null);

        }

        this.leftFlipper.showNext();
        this.rightFlipper.showNext();
    }

    /**
     * The sum must be below 1.6 and above 0.5; otherwise playSpeed, the display and the preference
     * stay as they were. It does not change a playing player's speed.
     */
    public final void changeSpeed(float delta) {
        float speed = this.playSpeed + delta;
        if ((double) speed >= 1.6) return;
        if ((double) speed <= 0.5) return;
        this.playSpeed = speed;
        TextView display = this.findViewById(R.id.speed_display);
        display.setText(String.format("%.1f", this.playSpeed));
        float savedSpeed = this.playSpeed;
        SharedPreferences.Editor editpref = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editpref.putFloat("playSpeed", savedSpeed);
        // commit writes synchronously, so the speed is stored before the method returns.
        editpref.commit();
    }

    /**
     * If the player rejects the params in its current state, the exception is ignored and the old
     * speed stays.
     */
    public final void applySpeed() {
        try {
            PlaybackParams params = this.mediaPlayer.getPlaybackParams();
            params.setSpeed(this.playSpeed);
            this.mediaPlayer.setPlaybackParams(params);
        } catch (IllegalStateException e) {
        }
    }

    public final void releaseWakeLock() {
        // The check covers an explicit release and the 30-minute timeout; releasing a lock that is
        // not held throws.
        if (this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
    }

    // Maps a playback position to stage, phase, repeat and offset, then flips the pages if the stage changed
    public final void updateFromPosition(int position) {
        KidoState current = this.state;
        int stage = current.starti;
        int segment = 0;
        int total = 0;
        boolean found = false;
        int offset = 0;

        // Positions count from the start of starti. A position exactly equal to a running
        // total belongs to the earlier segment. For example, with a row of [1000, 2000, 500, ...],
        // position 3200 gives segment 2 with offset 200.
        while (stage <= current.endi) {
            int[] lengths = current.durations[stage];
            segment = 0;
            for (int length : lengths) {
                total += length;
                if (position <= total) {
                    offset = position - (total - length);
                    found = true;
                    break;
                }
                segment++;
            }

            // If position is past the sum of all durations, the loop ends with stage endi +
            // 1, segment equal to the last row's length, and offset 0.
            if (found) break;
            ++stage;
        }

        // For state.nw 1..5, segments 2–11 fold into nd 2 with ch 0–9, matching the ten dial
        // slots, and segments above 11 shift down by 9. For nw 0 only segments 2–4 fold (ch 0–2)
        // and higher ones shift by 2. For example, nw 3 with segment 7 gives nd 2, ch 5, and
        // segment 12 gives nd 3.
        int repeat;
        if (stage == 0) {
            if (segment > 4) {
                segment -= 2;
                repeat = 0;
            } else if (segment <= 1) {
                repeat = 0;
            } else {
                repeat = segment - 2;
                segment = 2;
            }
        } else if (stage >= 6) {
            repeat = 0;
        } else if (segment > 11) {
            segment -= 9;
            repeat = 0;
        } else if (segment <= 1) {
            repeat = 0;
        } else {
            repeat = segment - 2;
            segment = 2;
        }

        current.nw = stage;
        current.nd = segment;
        current.ch = repeat;
        current.updateCode();
        current.progress = offset;
        // Page shown is 1 for nw 0, 5 for nw 6, and nw otherwise, so it always lies in 1..5.
        int displayStage = 1;
        int newStage = this.state.nw;
        if (newStage != 0) {
            if (newStage == 6) {
                displayStage = 5;
            } else {
                displayStage = newStage;
            }
        }

        // lastDisplayKind starts at 0 and displayStage is never 0, so the first call always flips.
        // Flips here are unanimated, and their direction follows whether the position grew.
        if (displayStage != this.lastDisplayKind) {
            if (position > this.lastProgress) {
                this.showStepForward(displayStage, false);
            } else {
                this.showStepBackward(displayStage, false);
            }
        }

        // Status text and button position are refreshed only when state.code changes after
        // updateCode.
        if (this.lastCode != this.state.code) {
            this.updateStatusText();
            this.layoutCenterButton();
        }

        // Stored after the checks above, so each call compares against the previous one.
        this.lastProgress = position;
        this.lastDisplayKind = displayStage;
        this.lastCode = this.state.code;
    }
}
