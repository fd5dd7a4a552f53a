/*
 * A floating menu icon that, when tapped, slides a separately supplied drawer in from the left and
 * records it as open. The drawer is pushed back off-screen by closeDrawerLayout. setDrawerLayout
 * supplies the drawer and must run before the icon is tapped.
 */
package io.flutter.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.caldazo.android.R;

/**
 * 详细菜单按钮
 */
public class ProFloatMenuView extends FrameLayout implements View.OnClickListener {

        private FloatingBarView mMenuIcon;
        private LinearLayout mDrawerLayout;
        /**
         * Set true on tap and false by closeDrawerLayout; the setter changes it without animating.
         */
        private boolean drawerLayoutIsOpen = false;

        public ProFloatMenuView(Context context) {
            super(context);
            initView();
        }

        public ProFloatMenuView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView();
        }

        private void initView() {
            // Inflating into this view makes the icon a child, so findViewById can locate it.
            inflate(getContext(), R.layout.cloud_phone_float_menu, this);
            mMenuIcon = findViewById(R.id.menu_icon);
            mMenuIcon.setOnClickListener(this);
        }

        public void closeDrawerLayout(){
            drawerLayoutIsOpen = false;
            // Shifts the drawer left by the full screen width (e.g. 1080 px gives -1080), hiding
            // it while its visibility stays VISIBLE.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mDrawerLayout,"translationX",-ScreenUtils.getScreenWidth());
            animator.setDuration(100);
            animator.start();
        }

        @Override
        public void onClick(View v) {
            if (mMenuIcon == v) {
                drawerLayoutIsOpen = true;
                mDrawerLayout.setVisibility(VISIBLE);
                // Returns the drawer to translationX 0, its laid-out position, over 200 ms.
                mDrawerLayout.animate().translationX(0).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
        }

        public void setDrawerLayout(LinearLayout drawerLayout) {
            this.mDrawerLayout = drawerLayout;
        }

        public boolean isDrawerLayoutIsOpen() {
            return drawerLayoutIsOpen;
        }

        public void setDrawerLayoutIsOpen(boolean drawerLayoutIsOpen) {
            this.drawerLayoutIsOpen = drawerLayoutIsOpen;
        }
    }
