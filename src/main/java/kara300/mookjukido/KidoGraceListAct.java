/*
 * Lists the grace entries of the record passed in as the "History" parcelable. Item click, long
 * click and the two header buttons are wired to listeners that receive this activity. items is the
 * one list shared with the adapter: reloadItems clears and refills it in place from the database,
 * then notifies the adapter. launcher is registered in onCreate, and its results go to
 * FileResultCallback with code 6.
 */
package kara300.mookjukido;

import callback.FileResultCallback;

import listener.OnClickHandler;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import app.taltaro.ui.BackPressCallback;

import androidx.activity.result.ActivityResultLauncher;

import app.taltaro.ui.CloseClickListener;

import app.taltaro.ui.GraceLongClickListener;
import app.taltaro.ui.HistoryDb;
import app.taltaro.ui.ItemClickListener;
import app.taltaro.ui.ListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import model.AimRecord;
import model.GraceItem;

/**
 * 은혜 기록 리스트 Activity
 */
public class KidoGraceListAct extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;
    public AimRecord history;
    public ListAdapter adapter;
    public ArrayList<GraceItem> items;
    /**
     * Registered in onCreate, which meets the rule that registerForActivityResult must be called
     * before the activity starts.
     */
    public ActivityResultLauncher<Intent> launcher;

    /**
     * 액티비티 생성 시 실행되는 메서드
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Objects.requireNonNull(extras);
        history = extras.getParcelable("History");
        setContentView(R.layout.grace_list);
        items = new ArrayList<GraceItem>();
        ListView lv = (ListView) findViewById(R.id.listView_card);
        // The adapter's fields are set directly. items is the same list object that reloadItems
        // refills, so the adapter sees each reload without being given a new list.
        ListAdapter listAdapter = new ListAdapter(1);
        listAdapter.activity = this;
        listAdapter.layoutId = R.layout.grace_item;
        listAdapter.items = items;
        listAdapter.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        adapter = listAdapter;
        lv.setAdapter(listAdapter);
        lv.setOnItemClickListener(new ItemClickListener(3, this));
        lv.setOnItemLongClickListener(new GraceLongClickListener(this));

        ImageButton ibl = (ImageButton) findViewById(R.id.imageView_editTop_back);
        ibl.setBackgroundResource(R.drawable.ic_go_no_border);
        ibl.setOnClickListener(new CloseClickListener(7, this));
        ImageButton ib = (ImageButton) findViewById(R.id.imageView_editTop_ok);
        ib.setBackgroundResource(R.drawable.no_image_64K2);
        ib.setOnClickListener(new OnClickHandler(4, this));


        // Runs after adapter is assigned, because reloadItems ends by calling
        // adapter.notifyDataSetChanged.
        reloadItems();
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 10));

        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FileResultCallback(6, this));
    }

    /**
     * 은혜 기록 목록을 리로드하는 메서드
     */
    public final void reloadItems() {
        // Exceptions from open, the query or a column read pass to the caller.
        HistoryDb hd = new HistoryDb(this);
        hd.open();
        Cursor cur = hd.queryGraces(history.id);
        // Clearing first means an empty result leaves an empty list, and the adapter is still
        // notified.
        items.clear();
        if (cur.moveToFirst()) {
            do {
                GraceItem si = new GraceItem();
                // Columns are read by position: 0 id, 1 text, 2 date in milliseconds, 3 history id.
                si.id = cur.getInt(0);
                si.text = cur.getString(1);
                si.date = new Date(cur.getLong(2));
                si.historyId = cur.getInt(3);
                items.add(si);
            } while (cur.moveToNext());
        }
        cur.close();
        hd.close();
        adapter.notifyDataSetChanged();
    }

}
