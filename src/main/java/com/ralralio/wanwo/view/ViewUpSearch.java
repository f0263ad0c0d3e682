/*
 * A search bar that animates between a wide rounded field and a small circle. setExpanded measures
 * the two views to derive a horizontal scale, then runs a 450 ms fade-and-scale in either
 * direction. Both directions anchor the scale at the rounded view's right edge.
 */
package com.ralralio.wanwo.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralralio.wanwo.R;

public class ViewUpSearch extends LinearLayout {

    private View widthView;
    private View roundView;
    private View circleView;
    /**
     * Ratio of the width view to the round view, used as the collapsed scaleX. It is recomputed on
     * each setExpanded call.
     */
    private float scaleRatio;

    public ViewUpSearch(Context context) {
        super(context);
        initView(context);
    }

    public ViewUpSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_choice_up_search,this,true);
        widthView = findViewById(R.id.width);
        roundView = findViewById(R.id.round);
        circleView = findViewById(R.id.circle);
    }

    /**
     * Call only after layout. A zero round-view width makes the ratio infinite, or NaN if both
     * widths are zero. Example: widths 100 and 400 give a ratio of 0.25.
     */
    public void setExpanded(boolean expand){
        double searchWidth = roundView.getWidth();
        double width = widthView.getWidth();
        // horizontal scale of the round view when collapsed to the width view's size
        scaleRatio = (float) (width / searchWidth);
        if(expand){
            expand();
        }else {
            collapse();
        }
    }

    /**
     * The circle fades out while the round view fades in and grows from scaleRatio to full width.
     * The circle stays VISIBLE, but at alpha 0.
     */
    private void expand(){
        circleView.setVisibility(VISIBLE);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(circleView, "alpha", 1f, 0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(roundView, "alpha", 0f, 1f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(roundView, "scaleX", scaleRatio, 1f);
        // Pivot at the right edge, so the field grows leftward from the circle's side.
        roundView.setPivotX(roundView.getWidth());
        AnimatorSet animSet2 = new AnimatorSet();
        animSet2.play(anim1).with(anim2).with(anim3);
        animSet2.setDuration(450);
        animSet2.start();
    }

    /**
     * Mirror of expand: the round view shrinks to scaleRatio and fades out while the circle fades
     * in.
     */
    private void collapse(){
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(roundView, "scaleX", 1f, scaleRatio);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(circleView, "alpha", 0f, 1f);
        circleView.setVisibility(VISIBLE);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(roundView, "alpha", 1f, 0f);
        roundView.setPivotX(roundView.getWidth());
        roundView.setPivotY(roundView.getHeight()/2);
        AnimatorSet animSet1 = new AnimatorSet();
        animSet1.play(anim2).with(anim3).with(anim4);
        animSet1.setDuration(450);
        animSet1.start();
    }
}
