// Stand-in for the effect picker adapter of the lyrebird effect library, which no registry serves:
// one row per effect name; a tap marks the row and tells e.a its index.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class e extends RecyclerView.Adapter<e.Row> {

    public interface a {
        void a(int i);
    }

    /**
     * Hears an effect's intensity. This stand-in shows no intensity control (the editor asks for
     * none), so it is kept and never called.
     */
    public interface b {
        void a(int progress);
    }

    private final String[] effects;
    private final a listener;
    private final int textColorRes, selectedColorRes, itemWidth;
    private b progressListener;
    private int selected = -1;

    public e(String[] effects, a listener, int textColorRes, int selectedColorRes, int itemWidth,
             boolean showIntensity) {
        this.effects = effects;
        this.listener = listener;
        this.textColorRes = textColorRes;
        this.selectedColorRes = selectedColorRes;
        this.itemWidth = itemWidth;
    }

    public void a(b progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(parent.getContext(), textColorRes));
        return new Row(textView);
    }

    @Override
    public void onBindViewHolder(final Row row, int position) {
        TextView textView = (TextView) row.itemView;
        textView.setText(effects[position]);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.DKGRAY);
        if (position == selected) {
            background.setStroke(4, ContextCompat.getColor(textView.getContext(), selectedColorRes));
        }
        textView.setBackground(background);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = row.getAdapterPosition();
                notifyDataSetChanged();
                listener.a(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return effects.length;
    }

    static class Row extends RecyclerView.ViewHolder {
        Row(View itemView) {
            super(itemView);
        }
    }
}
