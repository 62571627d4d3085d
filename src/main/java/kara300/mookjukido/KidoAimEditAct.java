/*
 * Opens a list screen for the record passed in the "History" extra and fills the list from an
 * EditItemAdapter. Item clicks and the close button are handed to helper objects, and the left
 * button is hidden. Results of activities started through resultLauncher go to a
 * FileResultCallback.
 */
package kara300.mookjukido;

import callback.FileResultCallback;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import app.taltaro.ui.BackPressCallback;

import androidx.activity.result.ActivityResultLauncher;

import app.taltaro.ui.CloseClickListener;

import app.taltaro.ui.EditItemAdapter;
import app.taltaro.ui.ItemClickListener;

import model.AimRecord;

public class KidoAimEditAct extends AppCompatActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kido_aim_edit);

		//ヒストリレコード
		Bundle bd = getIntent().getExtras();
		// Requires the starting intent to carry extras holding a "History" parcelable.
		history = bd.getParcelable("History");

		//戻る操作
		getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 5));

		// Registered during onCreate, as AndroidX requires registration before the activity is
		// started.
		resultLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				new FileResultCallback(5, this)
		);

		//リストビュー
		setupListView();
	}

	/*
	 * リストビューを準備する
	 */
	public final void setupListView() {
		//リストビュー取得
		EditItemAdapter adapter = new EditItemAdapter(this);
		ListView lv  = (ListView)findViewById(R.id.ListView1);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setSelector(R.color.list_selector);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new ItemClickListener(1, this));

		//閉じるボタン処理
		ImageButton closeButton = (ImageButton)findViewById(R.id.closeButton);
		closeButton.setBackgroundResource(R.drawable.button_circle_close);
		closeButton.setOnClickListener(
				new CloseClickListener(5, this)
		);

		ImageButton leftButton = (ImageButton)findViewById(R.id.leftButton);
		leftButton.setVisibility(View.GONE);
	}

	public AimRecord history;
	final public static int DEFAULT_FLAG = 0;

	/**
	 * Public so helpers built with this activity can launch through it.
	 */
	public ActivityResultLauncher<Intent> resultLauncher;
}
