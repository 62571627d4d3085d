/*
 * Lists every record stored in HistoryDb. onCreate binds a ListAdapter to the items list and wires
 * item clicks, the header and two buttons. When the intent's "_id" is positive, it opens
 * KidoAimViewAct for that id at once. onResume reloads all rows into the same list and notifies
 * the adapter, so the list is rebuilt each time the screen comes to the front.
 */
package kara300.mookjukido;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.taltaro.ui.BackPressCallback;

import app.taltaro.ui.ListAdapter;
import app.taltaro.ui.HistoryDb;
import app.taltaro.ui.ItemClickListener;
import app.taltaro.ui.ListClickListener;

import java.util.ArrayList;
import java.util.Objects;

import model.AimRecord;

public class KidoAimListAct extends AppCompatActivity {

	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		Objects.requireNonNull(extras);
		// Bundle.getInt returns 0 when the key is absent, and 0 opens no detail screen.
		int lastId = extras.getInt("_id");

		setContentView(R.layout.kido_aim_edit);

		items = new ArrayList<AimRecord>();

		//リストビュー取得
		ListView lv  = (ListView)findViewById(R.id.ListView1);
		ListAdapter listAdapter = new ListAdapter(0);
		listAdapter.activity = this;
		listAdapter.layoutId = R.layout.kido_aim_list;
		// The adapter keeps this same list object, so onResume refills it in place instead of
		// replacing it.
		listAdapter.items = items;
		listAdapter.inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = listAdapter;
		lv.setAdapter(listAdapter);
		lv.setOnItemClickListener(new ItemClickListener(2, this));

		//ヘッダ
		((TextView)findViewById(R.id.textView2)).setText("9일기도하기");

		//クローズボタン
		ImageButton closeButton = (ImageButton)findViewById(R.id.closeButton);
		closeButton.setBackgroundResource(R.drawable.button_circle_shape_top);
		closeButton.setOnClickListener(new ListClickListener(this, 0));

		ImageButton bakButton = (ImageButton)findViewById(R.id.leftButton);
		bakButton.setBackgroundResource(R.drawable.button_circle_shape_left);
		bakButton.setOnClickListener(new ListClickListener(this, 1));

		// Ids above 0 open the detail screen straight away with slide animations, on top of this
		// list.
		if (lastId > 0) {
			Intent detailIntent = new Intent(this, KidoAimViewAct.class);
			detailIntent.putExtra("_id", lastId);
			startActivity(detailIntent);
			this.overridePendingTransition(R.anim.slide_in_up_down, R.anim.slide_out_down_up) ;
		}
		//戻る操作
		getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 7));
	}


	public static final int DEFAULT_INDEX = 0;

	@Override
	public final void  onResume()  {
		super.onResume( );
		HistoryDb dbHelper = new HistoryDb(this);
		dbHelper.open();
		Cursor cursor = dbHelper.queryAll();
		// Cleared first so rows from an earlier resume are not added twice.
		items.clear();
		if (cursor.moveToFirst()) {
			do {
				AimRecord  hr = new AimRecord();
				// kidoDays is set first because the loop below reads that many day columns into
				// dayStates.
				hr.setKidoDays(cursor.getInt(HistoryDb.kdColumnId));
				// Column 0 holds the row id. DEFAULT_INDEX doubles as that column index and,
				// below, as the alarm threshold.
				hr.id = cursor.getInt(DEFAULT_INDEX);
				for(int i = 0;i < hr.kidoDays ;i++) {
					hr.dayStates[i] = cursor.getInt(HistoryDb.dayNumbers[i]);
				}
				hr.grace = cursor.getString(HistoryDb.graceColumnId);
				hr.petition = cursor.getString(HistoryDb.petitionColumnId);
				hr.setStartDate(new java.util.Date(cursor.getLong(HistoryDb.startDateColumnId)));
				// Any stored value above 0 counts as alarm on; for example, 1 gives true and 0
				// gives false.
				hr.alarm = (cursor.getInt(HistoryDb.acColumnId) > DEFAULT_INDEX);
				hr.alarmTime = cursor.getInt(HistoryDb.atColumnId);
				// A finished row keeps its stored 1; otherwise the state follows the start date: -1 until it comes, 0 during the period, 1 after it.
				hr.state = cursor.getInt(HistoryDb.stateColumnId);
				if (hr.state < 1) hr.updateState();
				items.add(hr);
			} while (cursor.moveToNext());
		}
		// The cursor and database are closed on each resume, after all rows are read.
		cursor.close();
		dbHelper.close();
		// The adapter is notified only after the list is refilled.
		adapter.notifyDataSetChanged();//view
	}

	public ArrayList <AimRecord> items;
	public ListAdapter adapter;
}
