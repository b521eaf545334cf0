/*
 * Turns bl_ attributes in a layout into a GradientDrawable background. inject installs a Factory2
 * on the inflater. For every tag, the factory returns null when no bl_ attribute is given, so
 * normal inflation goes on. Otherwise it creates the view itself from its tag name and attaches
 * the drawable.
 */
package com.aldelin.lib.background;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Lets layouts give a view a shape background through attributes instead of a drawable file:
 * app:bl_solid_color, app:bl_corners_radius, app:bl_stroke_width and app:bl_stroke_color.
 * inject must run before the activity's layout is inflated (before super.onCreate).
 */
public class BackgroundLibrary {

    /**
     * Hooks the factory into the inflater of context. An inflater that already has a factory is
     * left alone.
     */
    public static void inject(Context context) {
        // An activity's own inflater gets the factory; any other context uses LayoutInflater.from.
        LayoutInflater inflater = context instanceof Activity
                ? ((Activity) context).getLayoutInflater() : LayoutInflater.from(context);
        // An inflater takes a factory only once, so an existing one is kept and bl_ attributes are
        // then ignored for this context.
        if (inflater.getFactory() == null) {
            inflater.setFactory2(new BackgroundFactory());
        }
    }

    private static class BackgroundFactory implements LayoutInflater.Factory2 {

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BackgroundLibrary);
            try {
                // getIndexCount counts only the bl_ attributes actually present in the tag, so
                // plain views are built as usual.
                if (a.getIndexCount() == 0) return null; // nothing for us: normal inflation
                GradientDrawable drawable = new GradientDrawable();
                if (a.hasValue(R.styleable.BackgroundLibrary_bl_solid_color)) {
                    drawable.setColor(
                            a.getColor(R.styleable.BackgroundLibrary_bl_solid_color, 0));
                }
                drawable.setCornerRadius(
                        a.getDimension(R.styleable.BackgroundLibrary_bl_corners_radius, 0));
                int strokeWidth = a.getDimensionPixelSize(
                        R.styleable.BackgroundLibrary_bl_stroke_width, 0);
                // A stroke is drawn only for a positive width; a missing bl_stroke_color gives
                // colour 0, which is transparent.
                if (strokeWidth > 0) {
                    drawable.setStroke(strokeWidth,
                            a.getColor(R.styleable.BackgroundLibrary_bl_stroke_color, 0));
                }
                View view = createView(name, context, attrs);
                // When the view could not be created here, null is returned and the inflater
                // builds it itself, without this background.
                if (view != null) view.setBackground(drawable);
                return view;
            } finally {
                a.recycle();
            }
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }

        private View createView(String name, Context context, AttributeSet attrs) {
            LayoutInflater inflater = LayoutInflater.from(context);
            try {
                // A dotted name is a full class name and needs no prefix. View and ViewStub come
                // from android.view and WebView from android.webkit; every other short name is
                // looked up in android.widget.
                if (name.indexOf('.') != -1) return inflater.createView(name, null, attrs);
                if ("View".equals(name) || "ViewStub".equals(name)) {
                    return inflater.createView(name, "android.view.", attrs);
                }
                if ("WebView".equals(name)) {
                    return inflater.createView(name, "android.webkit.", attrs);
                }
                return inflater.createView(name, "android.widget.", attrs);
            } catch (ClassNotFoundException | InflateException e) {
                return null; // let the inflater try its own way
            }
        }
    }
}
