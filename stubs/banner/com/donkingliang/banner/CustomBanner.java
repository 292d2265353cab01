/* Stand-in for com.donkingliang.banner.CustomBanner, which no registry here serves: the members the app calls,
 * written from its callers. A child view a page, one shown at a time. */
package com.donkingliang.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class CustomBanner<T> extends FrameLayout {
    private OnPageClickListener<T> onPageClickListener;
    private int currentPage;
    private long turningTime;

    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 0) {
                getChildAt(currentPage).setVisibility(GONE);
                currentPage = (currentPage + 1) % getChildCount();
                getChildAt(currentPage).setVisibility(VISIBLE);
            }
            postDelayed(this, turningTime);
        }
    };

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBanner<T> setPages(ViewCreator<T> creator, final List<T> data) {
        removeAllViews();
        currentPage = 0;
        for (int i = 0; i < data.size(); i++) {
            final int index = i;
            // The second argument is always 0 in this stub, where the library passes the position
            // of the page being built; each page is still bound to its own item through
            // data.get(i).
            View page = creator.createView(getContext(), 0);
            creator.updateUI(getContext(), page, 0, data.get(i));
            page.setVisibility(i == 0 ? VISIBLE : GONE);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPageClickListener != null) {
                        onPageClickListener.onPageClick(index, data.get(index));
                    }
                }
            });
            addView(page);
        }
        return this;
    }

    public CustomBanner<T> startTurning(long turningTime) {
        this.turningTime = turningTime;
        removeCallbacks(turning);
        postDelayed(turning, turningTime);
        return this;
    }

    public void setOnPageClickListener(OnPageClickListener<T> onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    public interface ViewCreator<T> {
        View createView(Context context, int type);

        void updateUI(Context context, View view, int type, T data);
    }

    public interface OnPageClickListener<T> {
        void onPageClick(int index, T data);
    }
}
