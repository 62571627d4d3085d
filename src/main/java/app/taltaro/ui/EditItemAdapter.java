/*
 * Fills the edit screen's list with one row per AlarmKind constant, reading each row's value from
 * activity.history. Positions 0 to 4 show, in order, the petition, the grace text, the day count
 * with its suffix, the start date and the alarm time. These match the ordinals
 * ItemEditSaveListener switches on. Any later position gets a default row with a delete button.
 * Each position is its own view type, so a row is inflated once and then reused unchanged.
 */
package app.taltaro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import kara300.mookjukido.KidoAimEditAct;
import kara300.mookjukido.R;
import app.reminder.AlarmKind;

public final class EditItemAdapter extends BaseAdapter {

    public final KidoAimEditAct activity;

    public EditItemAdapter(KidoAimEditAct act) {
        this.activity = act;
    }

    @Override
    public final Object getItem(int i) {
        // No item objects or ids are provided; rows take their data straight from
        // activity.history.
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final int getCount() {
        // Adding an AlarmKind constant adds a row, and a position past 4 falls through to the
        // default layout.
        return AlarmKind.values().length;
    }

    @Override
    public final int getViewTypeCount() {
        // This must stay equal to getCount, since the list requires every value getItemViewType
        // returns to be below this count.
        return getCount();
    }

    @Override
    public final int getItemViewType(int i) {
        // Each row is its own type, so the list hands a row back only to the position it shows.
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        View v;
        // A row is built only when there is no view to reuse; a reused convertView, built for this
        // same position, is returned unchanged.
        if (convertView == null) {
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (position == 0) {
                return createRow(parent, inflater, "청원 내용", this.activity.history.petition);
            }

            if (position == 3) {
                return createRow(parent, inflater, "기도 시작일", this.activity.history.getStartDateText());
            }
            if (position == 1) {
                return createRow(parent, inflater, "받은 은혜", this.activity.history.grace);
            }
            if (position == 4) {
                // With the alarm off, the value is left empty.
                return createRow(parent, inflater, "기도 알람", this.activity.history.alarm ? this.activity.history.alarmTimeText() : "");
            }
            if (position == 2) {
                return createRow(parent, inflater, "기도 일수", this.activity.history.kidoDays + "일");
            }
            v = inflater.inflate(R.layout.item_edit_default, parent, false);

            final Button deleteButton = v.findViewById(R.id.delete_Button);
            deleteButton.setBackgroundResource(R.drawable.kara_black_button);
            deleteButton.setOnClickListener(new CloseClickListener(6, this));
        } else {
            v = convertView;
        }
        return v;
    }

    /**
     * Inflates a new label-and-value row without attaching it to parent; the list adds the
     * returned row itself.
     */
    public static View createRow(ViewGroup parent, LayoutInflater inflater, String label, String value) {
        View v_row = inflater.inflate(R.layout.item_edit_type1, parent, false);
        TextView labelView = v_row.findViewById(R.id.ref_label);
        TextView valueView = v_row.findViewById(R.id.ref_value);
        labelView.setText(label);
        valueView.setText(value);
        return v_row;
    }
}
