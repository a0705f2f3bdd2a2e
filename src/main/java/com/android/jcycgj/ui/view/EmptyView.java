/*
 * Shows a placeholder image and text for an empty screen, inflated from view_empty into this
 * frame. The text and image come from XML attributes with defaults and can be changed later
 * through the setters. A tap on the image is passed to an optional OnEmptyClickEvent.
 */
package com.android.jcycgj.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.jcycgj.R;

public class EmptyView extends FrameLayout {
    private TextView tvEmpty;
    private ImageView ivEmpty;

    public EmptyView(@NonNull Context context) {
        this(context, null);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_empty, this);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        ivEmpty = view.findViewById(R.id.ivEmpty);
        // When attrs is null, as with the one-argument constructor, this block is skipped and the
        // inflated layout's own text and image stay.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyView);
            String emptyStr = typedArray.getString(R.styleable.EmptyView_empty_text);
            // A missing empty_text falls back to the sorry_no_data string, and a missing
            // empty_image falls back to ic_empty.
            if (emptyStr != null) tvEmpty.setText(emptyStr);
            else tvEmpty.setText(getContext().getString(R.string.sorry_no_data));
            ivEmpty.setImageResource(typedArray.getResourceId(R.styleable.EmptyView_empty_image, R.drawable.ic_empty));
            // Recycles the TypedArray after both reads, as Android requires for arrays from
            // obtainStyledAttributes.
            typedArray.recycle();
        }
        // Only the image takes clicks; with no listener set, a tap does nothing.
        ivEmpty.setOnClickListener(v -> {
            if (onEmptyClickEvent != null) {
                onEmptyClickEvent.onEmptyClickEvent();
            }
        });
    }

    private OnEmptyClickEvent onEmptyClickEvent;

    public void setOnEmptyClickEvent(OnEmptyClickEvent onEmptyClickEvent) {
        this.onEmptyClickEvent = onEmptyClickEvent;
    }

    public interface OnEmptyClickEvent {
        void onEmptyClickEvent();
    }

    public void setEmptyText(int resId) {
        // Each setter returns quietly if its child view was not found, rather than calling through
        // null.
        if (tvEmpty == null) return;
        tvEmpty.setText(resId);
    }

    public void setEmptyText(String emptyStr) {
        if (tvEmpty == null) return;
        tvEmpty.setText(emptyStr);
    }

    public void setEmptyImage(int imgResId) {
        if (ivEmpty == null) return;
        ivEmpty.setImageResource(imgResId);
    }
}
