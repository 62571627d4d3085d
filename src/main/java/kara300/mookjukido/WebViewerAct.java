/*
 * Shows a titled page of bundled HTML chosen by the starting intent. onCreate reads the Kind,
 * Menu, Title and Content extras and picks the header icon. It wires the icon and the back press
 * to close handlers, then loads the page. onWindowFocusChanged later hides the rdv view when the
 * title is wider than its TextView.
 */
package kara300.mookjukido;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.taltaro.ui.BackPressCallback;

import app.taltaro.ui.CloseClickListener;

import java.util.Objects;

import app.reminder.Section;

public class WebViewerAct extends AppCompatActivity {
    private final static int DEFAULT_KIND = 0;
    public TextView tv;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Throws if the intent has no extras at all; a missing Kind reads as 0, which counts as
        // the default kind.
        int kind = Objects.requireNonNull(intent.getExtras()).getInt("Kind");
        Section menu = (Section) intent.getSerializableExtra("Menu");
        String title = intent.getExtras().getString("Title");
        String name = intent.getExtras().getString("Content");
        setContentView(R.layout.activity_webviewer);

        ImageButton image = findViewById(R.id.ib);
        tv = findViewById(R.id.tv);
        WebView wv = findViewById(R.id.wv);

        // For the default kind the icon follows the section, and a null or other section gets the
        // info icon; other kinds keep the layout's own image.
        if (kind == DEFAULT_KIND) {
            if (menu == Section.PRAYER) image.setImageResource(R.drawable.bible);
            else if (menu == Section.WHAT) image.setImageResource(R.drawable.direct);
            else image.setImageResource(R.drawable.info);
        }
        image.setOnClickListener(new CloseClickListener(9, this));

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 13));

        tv.setText(title);

        wv.getSettings().setDefaultTextEncodingName("utf-8");
        // Content names a file in the html folder of the app's assets, with .html added to it.
        wv.loadUrl("file:///android_asset/html/" + name + ".html");
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            Rect rect = new Rect();
            Paint paintText = tv.getPaint();
            // Focus arrives after layout, so tv.getWidth is the real width. The title is measured
            // in pixels as one unwrapped line.
            paintText.getTextBounds(tv.getText().toString(), 0, tv.getText().length(), rect);
            // 제목이 표시 폭을 넘으면 해당 뷰를 숨긴다
            if (rect.width() > tv.getWidth()) {
                findViewById(R.id.rdv).setVisibility(View.GONE);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

}
