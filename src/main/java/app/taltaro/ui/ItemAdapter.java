/*
 * Supplies an AdapterView with either plain strings, each shown in one TextView, or aim records,
 * each shown as a title and a date-range line. mode is final and picks the branch in every method,
 * and getItemId returns the position in both modes. Rows are recycled through convertView, and new
 * ones are inflated without attaching, so the parent list attaches them.
 */
package app.taltaro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import kara300.mookjukido.R;
import model.AimRecord;

/**
 * One adapter for two kinds of list. In mode 0, data is a String[]. In mode 1, data is an
 * ArrayList<AimRecord>. Any other type makes the casts throw.
 */
public final class ItemAdapter extends BaseAdapter {
    public final int mode;
    public Object data;

    public LayoutInflater inflater;
    public int layoutId;

    /**
     * This constructor leaves inflater, layoutId and data unset, so the caller must assign all
     * three before the list asks for counts or views.
     */
    public ItemAdapter() {
        mode = 1;
    }

    public ItemAdapter(AppCompatActivity activity, String[] data) {
        mode = 0;
        // Only the String[] constructor fixes the layout, so the mode 1 path uses whatever
        // layoutId the caller set.
        layoutId = R.layout.mystery_item;
        this.data = data;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        switch (mode) {
            case 0:
                return ((String[])data).length;
            default:
                return ((ArrayList<AimRecord>)data).size();
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (mode) {
            case 0:
                return ((String[])data)[position];
            default:
                return ((ArrayList<AimRecord>)data).get(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (mode) {
            case 0:
                return position;
            default:
                return position;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0: {
                View view = convertView;
                if (view == null) {
                    view = inflater.inflate(layoutId, parent, false);
                }

                ((TextView)view.findViewById(R.id.kindText)).setText(((String[])data)[position]);
                return view;
            }
            default: {

                ArrayList<AimRecord> items = (ArrayList<AimRecord>) data;
                View view = convertView;
                if (view == null) {
                    view = inflater.inflate(layoutId, parent, false);
                }

                TextView title = (TextView) view.findViewById(R.id.txtKidoListTitle);
                title.setText(items.get(position).grace);

                TextView content = (TextView) view.findViewById(R.id.txtKidoListContent);
                String startText = items.get(position).getStartDateText();

                // A new formatter is built for each row and prints the end date as yyyy-MM-dd in
                // the default locale, while the start text comes already formatted from
                // getStartDateText.
                String endText = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(items.get(position).endDate);

                // The row text joins the start, the end and kidoDays with fixed Korean words, so
                // for example a kidoDays of 54 ends the line with "(54일)".
                content.setText(startText + " 부터 " + endText + " 까지, (" + items.get(position).kidoDays + "일)");
                return view;
            }
        }
    }
}
