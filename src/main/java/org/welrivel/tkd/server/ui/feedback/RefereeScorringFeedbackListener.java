/*
 * Shows a short sliding marker on the view assigned to a referee each time that referee sends a
 * score event. update posts the work to the given handler, and a single FeedbackRunnable does it
 * on the handler's thread. It picks the observer view from the referee's index, sets a background
 * of two circles and an arrow, and starts one of two shared slide animations, chosen by player. A
 * listener attached to both animations hides the views whose slide has finished. The observers
 * array is indexed by referee index, and its entries must be TextViews because run casts them.
 */
package org.welrivel.tkd.server.ui.feedback;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import org.welrivel.score.server.session.ScoreEvent;
import org.welrivel.score.server.session.feedback.ScoreEventsFeedbackListener;
import org.welrivel.score.server.setup.referees.Referees;
import org.welrivel.tkd.server.ui.Players;

public class RefereeScorringFeedbackListener implements
        ScoreEventsFeedbackListener {

    /**
     * Moves the view from its own place to 0.8 of its width to the right, with no vertical
     * movement; run uses it for player 2. The same instance is started on every observer view.
     */
    private final TranslateAnimation animationLeft = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

    /**
     * The reverse movement: the view starts 0.8 of its width to the right and ends at its own
     * place. Every player value other than 2 uses it.
     */
    private final TranslateAnimation animationRight = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

    /**
     * Indexed by player id minus one, so players 1 and 2 each get a ring in their own color. Any
     * other player id makes createCircle throw ArrayIndexOutOfBoundsException.
     */
    private ShapeDrawable[] biggerCircle = {
            new BigCircle(Players.getColor(1)),
            new BigCircle(Players.getColor(2)) };

    /**
     * A single white circle instance is placed in the background of every view that shows a
     * marker.
     */
    private ShapeDrawable smallerCircle = new SmallCircle();

    private final Handler handler;

    /**
     * One runnable is reused for every event. Each post hands it its own event on the handler's
     * thread, so events arriving before a post runs are all shown.
     */
    private final FeedbackRunnable feedbackRunnable;

    /**
     * observers are indexed by referee index; handler is the thread on which every view change is
     * made.
     */
    public RefereeScorringFeedbackListener(View[] observers, Handler handler) {
        super();
        this.handler = handler;
        this.feedbackRunnable = new FeedbackRunnable(observers);

        // Both slides take 150 ms and speed up as they go; their end listener is attached in
        // FeedbackRunnable's constructor.
        this.animationLeft.setDuration(150);
        this.animationLeft.setInterpolator(new AccelerateInterpolator());
        this.animationRight.setDuration(150);
        this.animationRight.setInterpolator(new AccelerateInterpolator());

    }

    @Override
    public void update(final ScoreEvent event) {
        // The event is stored on the handler's thread just before run reads it.
        handler.post(new Runnable() {

            @Override
            public void run() {
                feedbackRunnable.setEvent(event);
                feedbackRunnable.run();
            }
        });
    }

    /**
     * An oval filled with the given color, 20 px by 20 px intrinsic size; its bounds stay empty
     * until the LayerDrawable holding it lays out its layers.
     */
    class BigCircle extends ShapeDrawable {
        public BigCircle(int color) {
            super(new OvalShape());
            setIntrinsicHeight(20);
            setIntrinsicWidth(20);
            setBounds(new Rect(0, 0, 0, 0));
            getPaint().setColor(color);
        }
    }

    /**
     * A white oval with 3 px padding on every side; under LayerDrawable's default nested padding,
     * this insets the layers above it by 3 px.
     */
    class SmallCircle extends ShapeDrawable {
        SmallCircle() {
            super(new OvalShape());
            getPaint().setColor(Color.WHITE);
            setPadding(3, 3, 3, 3);
        }
    }

    class FeedbackRunnable implements Runnable {

        private final View[] observers;
        private ScoreEvent event;

        public FeedbackRunnable(final View[] observers) {
            this.observers = observers;

            Animation.AnimationListener animationListener = new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Both slides are shared by all the views, so every view whose slide is over
                    // is hidden, not only the latest event's.
                    for (View view : observers) {
                        // A view whose slide is still running keeps its marker, so quick events on
                        // other referees do not cut it short.
                        if (view.getAnimation() == null || view.getAnimation().hasEnded()) {
                            view.setVisibility(View.INVISIBLE);
                            view.invalidate();
                        }
                    }
                }
            };

            animationLeft.setAnimationListener(animationListener);
            animationRight.setAnimationListener(animationListener);
        }

        private void setEvent(ScoreEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            // Only referees with an index below 8 get a marker; events from any other referee do
            // nothing.
            if (Referees.instance().getReferee(event.getRefereeId())
                    .getIndex() < 8) {
                // The slide is chosen by comparing the player with the literal 2, while the arrow
                // below is chosen by comparing with Players.left's id.
                Animation anim = (event.getPlayer() == 2 ? animationLeft
                        : animationRight);

                TextView view = ((TextView) observers[Referees.instance()
                        .getReferee(event.getRefereeId()).getIndex()]);
                // The view is made visible again because an earlier slide may have left it
                // INVISIBLE, and its text is cleared so only the background shows.
                view.setVisibility(View.VISIBLE);
                view.setText(null);

                // Players.left gets the rewind icon; every other player gets fast-forward.
                int arrowResId = (event.getPlayer() == Players.left.getId() ? android.R.drawable.ic_media_rew
                        : android.R.drawable.ic_media_ff);

                LayerDrawable composite = createCircle(event.getPlayer(), view
                        .getResources().getDrawable(arrowResId));

                view.setBackgroundDrawable(composite);

                // The shared animation is restarted on this view; when it ends, the listener
                // checks every observer.
                view.startAnimation(anim);
            }
        }

        /**
         * LayerDrawable draws layers in array order: the white circle at the bottom, the player's
         * colored circle over it, and the arrow on top.
         */
        private LayerDrawable createCircle(int player, Drawable arrow) {
            Drawable[] d = {
                    RefereeScorringFeedbackListener.this.smallerCircle,
                    RefereeScorringFeedbackListener.this.biggerCircle[player - 1],
                    arrow };
            return new LayerDrawable(d);
        }
    }
}
