// Stand-in for the like button library (com.like, not served): a word that a tap toggles between
// liked (red) and not liked (white), telling its OnLikeListener.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import androidx.appcompat.widget.AppCompatTextView;

public class LikeButton extends AppCompatTextView {
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("赞");
        setGravity(Gravity.CENTER);
        setLiked(false);
        setOnClickListener(v -> {
            setLiked(!liked);
            if (listener == null) return;
            if (liked) listener.liked(this);
            else listener.unLiked(this);
        });
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setTextColor(liked ? Color.parseColor("#FF3B5C") : Color.WHITE);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }
}
