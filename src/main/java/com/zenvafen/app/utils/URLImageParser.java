/*
 * Serves as the image getter for Html.fromHtml. getDrawable returns an empty placeholder at once
 * and starts a Glide load. When the image arrives it is sized against the text view's content
 * width and stored inside the placeholder, and the ImageSpan holding that placeholder is set again
 * so the text lays out with the new size. The placeholder starts with empty bounds, so an image
 * takes no space until it loads.
 */
package com.zenvafen.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the images of HTML shown in a text view (through Glide) and puts each in place once it
 * arrives. With fitWidth every image is scaled to the view's width; otherwise only images wider
 * than the view are shrunk.
 */
public class URLImageParser implements Html.ImageGetter {
    private final Context context;
    private final TextView view;
    private final boolean fitWidth;

    public URLImageParser(Context context, TextView view) {
        this(context, view, false);
    }

    public URLImageParser(Context context, TextView view, boolean fitWidth) {
        this.context = context;
        this.view = view;
        this.fitWidth = fitWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Html puts this object into its ImageSpan; later only its inner drawable and bounds
        // change, which is why refresh finds the span by this object's identity.
        UrlDrawable urlDrawable = new UrlDrawable();
        Glide.with(context).load(source).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                // Content width without padding; it is 0 or less before the view is laid out, and
                // then the image keeps its intrinsic size.
                int maxWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
                if (maxWidth > 0 && width > 0 && (fitWidth || width > maxWidth)) {
                    // Height scales by the same factor in integer maths: a 1200x800 image in a 600
                    // px wide view becomes 600x400.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                // The inner bounds set where the image paints; the wrapper's bounds give the span
                // its size.
                resource.setBounds(0, 0, width, height);
                urlDrawable.drawable = resource;
                urlDrawable.setBounds(0, 0, width, height);
                refresh(urlDrawable);
            }
        });
        return urlDrawable;
    }

    /** Sets the image's span again so the text is laid out anew, without a text change. */
    private void refresh(Drawable drawable) {
        CharSequence text = view.getText();
        // Text that is Spannable can be changed in place; removing and re-adding the span makes
        // the view measure it again.
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            for (ImageSpan span : spannable.getSpans(0, spannable.length(), ImageSpan.class)) {
                if (span.getDrawable() == drawable) {
                    int start = spannable.getSpanStart(span), end = spannable.getSpanEnd(span), flags = spannable.getSpanFlags(span);
                    spannable.removeSpan(span);
                    spannable.setSpan(span, start, end, flags);
                }
            }
        } else {
            // Other text is set again whole, which forces a new layout that reads the drawable's
            // new bounds.
            view.setText(text);
        }
    }

    /**
     * Draws the loaded image once it is present and nothing before; alpha and colour filters are
     * ignored.
     */
    private static class UrlDrawable extends Drawable {
        private Drawable drawable;

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
