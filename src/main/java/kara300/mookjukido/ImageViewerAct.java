/*
 * Shows the drawable resources passed in the "Images" extra one at a time in a two-page
 * ViewFlipper. The next and previous buttons or a horizontal fling move between them. position
 * indexes images. showNext and showPrevious change it, hide or show the buttons at either end, and
 * call updateImage, which loads the image into one of the two ImageViews before the flipper
 * animates to the other page. The visibility of each button also serves as the bounds check, so
 * the buttons must stay in step with position.
 */
package kara300.mookjukido;

import task.DelayedRunnable;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import app.taltaro.ui.BackPressCallback;

import app.taltaro.ui.ImageViewerClickListener;

public class ImageViewerAct extends AppCompatActivity
	implements GestureDetector.OnGestureListener {
	public final static int DEFAULT_VALUE	= 0;

	/**
	 * Index of the image on screen; 0 until the first move.
	 */
	public int position;
	public int[] images;
	/**
	 * images.length - 1, so -1 when the array is empty.
	 */
	public int lastIndex;
	public ImageButton prevButton;
	public ImageButton nextButton;
	public ScrollView scrollView;
	public ViewFlipper viewFlipper;
	public ImageView imageViewA, imageViewB;
	/**
	 * Starts false, so the first updateImage writes into imageViewB; each call flips it.
	 */
	public boolean showingA;
	public GestureDetector gestureDetector;

	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_image_viewer );

		images		= getIntent().getExtras().getIntArray( "Images" );
		lastIndex	= images.length - 1;
		gestureDetector = new GestureDetector( this, this );
		scrollView		= findViewById( R.id.ParentScrollView );
		viewFlipper		= findViewById( R.id.ViewFlipper );
		imageViewA		= findViewById( R.id.PV_ImageA );
		imageViewB		= findViewById( R.id.PV_ImageB );
		nextButton		= (ImageButton)findViewById( R.id.ButtonCont );
		nextButton.setOnClickListener( new ImageViewerClickListener( this, 0 ) );
		// With one image or none there is no next one.
		if ( lastIndex < 1 ) nextButton.setVisibility( View.GONE );
		prevButton		= (ImageButton)findViewById( R.id.ButtonPrev );
		prevButton.setOnClickListener( new ImageViewerClickListener( this, 1 ) );

		getOnBackPressedDispatcher().addCallback( this, new BackPressCallback( this, 2 ) );
	}

	// ==== 実装 ====
	/** タッチダウンイベントが発生した時に通知する
     * @param	e : 発生した MotionEvent
     * @return	このイベントに対応した時、true、対応しない時false
     */
	@Override
	public boolean onDown( MotionEvent e ) {
		return false;
	}

	/** ロングプレスが発生した時に通知する
     * @param	e : 発生した MotionEvent
     */
	@Override
	public void onLongPress( MotionEvent e ) {}

    /** ドラッグイベントが発生した時に通知する
     * @param	e1 : スタートイベント
     * @param	e2 : スクロールイベント
     * @param	distanceX : 左右のスクロールに距離
     * @param	distanceY : 上下のスクロールに距離
     * @return	このイベントに対応した時、true、対応しない時false
     */
	@Override
	public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
		return false;
	}

    /** タッチダウン後、移動や離す前に通知する */
	@Override
	public void onShowPress( MotionEvent e ) {}

    /** タッチアップイベントが発生した時に通知する
     * @param	e ：発生した MotionEvent
     * @return	このイベントに対応した時、true、対応しない時false
     */
	@Override
	public boolean onSingleTapUp( MotionEvent e ) {
		return false;
	}

    /** フリングイベントが発生した時に通知する
     * @param	e1 : スタートイベント
     * @param	e2 : 終了イベント
     * @param	velocityX : 左右のスクロールスピード
     * @param	velocityY : 上下のスクロールスピード
     * @return	このイベントに対応した時、true、対応しない時false
     */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings that travel more than 250 px vertically are not treated as page turns and return
		// false.
		if ( Math.abs( e1.getY() - e2.getY() ) > 250 )
			return false;
		// A leftward drag of over 120 px with a horizontal speed above 200 moves to the next
		// image, and a rightward one moves back; any other fling is still reported as handled.
		if ( ( e1.getX() - e2.getX() > 120 ) && Math.abs( velocityX ) > 200 ) {
			showNext();
		} else if ( ( e2.getX() - e1.getX() > 120 ) && Math.abs( velocityX ) > 200 ) {
			showPrevious();
		}
		return true;
	}

	/** 現在の画像の次の画像を表示 */
	public void showNext() {
		// A hidden next button means position is already at lastIndex, so nothing moves.
		if ( nextButton.getVisibility() == View.GONE ) return;
		// With three images (lastIndex 2): moving from 1 to 2 hides next, and moving from 0 to 1
		// shows previous again.
		if ( ++ position == lastIndex ) {
			nextButton.setVisibility( View.GONE );
		}
		if ( position == 1 ) {
			prevButton.setVisibility( View.VISIBLE );
		}
		updateImage();
		viewFlipper.setInAnimation( AnimationUtils.loadAnimation( this, R.anim.flip_right_in ) );
        viewFlipper.setOutAnimation( AnimationUtils.loadAnimation( this, R.anim.flip_right_out ) );
		viewFlipper.showNext();
	}

	/** 現在の画像の一つ前の画像を表示 */
	public void showPrevious() {
		// Mirrors showNext: a hidden previous button marks position 0, and stepping back from
		// lastIndex brings the next button back.
		if ( prevButton.getVisibility() == View.GONE ) return;
		if ( -- position == 0 ) {
			prevButton.setVisibility( View.GONE );
		}
		if ( position == lastIndex - 1 ) {
			nextButton.setVisibility( View.VISIBLE );
		}
		updateImage();
		viewFlipper.setInAnimation( AnimationUtils.loadAnimation( this, R.anim.flip_left_in ) );
        viewFlipper.setOutAnimation( AnimationUtils.loadAnimation( this, R.anim.flip_left_out ) );
		viewFlipper.showPrevious();
	}

	@Override
	public boolean dispatchTouchEvent( MotionEvent event ) {
		// Child views get the event first, so the buttons and scrolling still work; the gesture
		// detector then sees every event, and its result is returned.
		super.dispatchTouchEvent( event );
        return gestureDetector.onTouchEvent( event );
	}

	/** 表示していない側の画像を差し替える */
	public void updateImage() {
		if ( showingA ) {
			imageViewA.setImageResource( images[ position ] );
		} else {
			imageViewB.setImageResource( images[ position ] );
		}
		// Flipping here makes the write target alternate in step with the flipper's two pages.
		showingA = !showingA;
		scrollView.postDelayed(
			new DelayedRunnable(
				9,
				this
			),
			100 	// 100 ミリ秒遅れる
		);
	}
}
