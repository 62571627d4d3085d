/*
 * Binds a list of either aim records or grace entries to rows inflated from layoutId, reusing a
 * recycled row when the list offers one. Each bind fills the row's texts from the item at that
 * position. It also gives the row's image button a new CalendarClickListener that carries this
 * adapter, the position, and code 1 or 2 for the two modes.
 */
package app.taltaro.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import kara300.mookjukido.R;
import model.AimRecord;
import model.GraceItem;

/**
 * Mode 0 lists AimRecord entries and any other mode lists GraceItem entries. items, inflater and
 * layoutId are read without a check, so they must be set before the list is shown.
 */
public final class ListAdapter extends BaseAdapter {

    /**
     * A raw list: getView casts each element to AimRecord or GraceItem by mode, so an element of
     * the wrong type makes the cast throw.
     */
    public ArrayList items;
    public LayoutInflater inflater;
    public AppCompatActivity activity;
    public int layoutId;
    public final int mode;

    public ListAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public final int getCount() {
        // Every mode counts and fetches items the same way, so the switches here do not change the
        // result.
        switch (this.mode) {
            case 0:
            default:
                return this.items.size();
        }
    }

    @Override
    public final Object getItem(int i) {
        switch (this.mode) {
            case 0:
            default:
                return this.items.get(i);
        }
    }

    @Override
    public final long getItemId(int i) {
        switch (this.mode) {
            case 0:
            default:
                // Ids are simply positions.
                return (long) i;
        }
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            case 0:
                if (view == null) {
                    view = this.inflater.inflate(this.layoutId, viewGroup, false);
                }
                ((TextView) view.findViewById(R.id.petition)).setText(((AimRecord) this.items.get(i)).petition);
                ((TextView) view.findViewById(R.id.regDate)).setText(((AimRecord) this.items.get(i)).getStartDateText() + " (" + ((AimRecord) this.items.get(i)).kidoDays + "일)");
                ImageButton calendarButton = view.findViewById(R.id.ref_CalendarButton);
                // A focusable button inside a list row stops the row itself from receiving item
                // clicks, so focus is turned off.
                calendarButton.setFocusable(false);
                // The listener is replaced on every bind, so a recycled row carries the position
                // it now shows.
                calendarButton.setOnClickListener(new CalendarClickListener(this, i, 1));
                return view;
            default:
                // Grace rows show their text and a date formatted to the minute in the default
                // locale.
                if (view == null) {
                    view = this.inflater.inflate(this.layoutId, viewGroup, false);
                }
                ((TextView) view.findViewById(R.id.graceText)).setText(((GraceItem) this.items.get(i)).text);
                ((TextView) view.findViewById(R.id.graceDate)).setText((new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())).format(((GraceItem) this.items.get(i)).date));
                ImageButton graceButton = view.findViewById(R.id.graceButton);
                graceButton.setFocusable(false);
                graceButton.setOnClickListener(new CalendarClickListener(this, i, 2));
                return view;
        }
    }
}
