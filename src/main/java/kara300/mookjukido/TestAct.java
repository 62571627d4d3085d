/*
 * Builds a static sample list in code and appends it after whatever activity_test already holds in
 * mainLayout. A header item with a long title and a date range comes first. Three more items
 * follow, each opened by a one-pixel divider line, with the loop index added to the title so the
 * rows differ.
 */
package kara300.mookjukido;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.reminder.ReminderUtils;

public class TestAct extends AppCompatActivity {

    /**
     * 샘플 목록 항목들을 코드로 생성해 화면에 추가한다.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Paddings are given in dp and converted to pixels once: 10 dp around the text and 5 dp
        // above each date line.
        int padding = ReminderUtils.dpToPx(this, 10);
        int smallPadding = ReminderUtils.dpToPx(this, 5);
        // One params object, full width and content height, is handed to the header layout and to
        // both of its text views.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        LinearLayout mainLayout = findViewById(R.id.mainLayout);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setLayoutParams(layoutParams);
        title.setTextAppearance(this, R.style.TextViewStyle_Half);
        // When the title text is cut short, it ends in an ellipsis.
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.CENTER_VERTICAL);
        // A bottom padding of 0 on the title and a small top padding on the date keep the two
        // lines close, while the pair is padded as a block.
        title.setPadding(padding, padding, padding, 0);
        title.setText("첫번째첫번째첫번째첫번째첫번째첫번째첫번째첫번째첫번째");
        TextView date = new TextView(this);
        date.setLayoutParams(layoutParams);
        date.setTextAppearance(this, R.style.TextViewStyle_Other2);
        date.setPadding(padding, smallPadding, padding, padding);
        date.setText("2011-10-10 - 2011-12-12");
        linearLayout.addView(title);
        linearLayout.addView(date);
        mainLayout.addView(linearLayout);

        // Runs for i = 1, 2 and 3, so exactly three items follow the header.
        for (int i = 1; i < 4; i++) {
            // 각 항목에 대한 새로운 LinearLayout 생성
            LinearLayout itemLayout = new LinearLayout(this);
            itemLayout.setLayoutParams(layoutParams);
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);
            itemLayout.setOrientation(LinearLayout.VERTICAL);

            // 구분선 뷰 생성
            TextView colorView = new TextView(this);
            // The height is 1 raw pixel, not dp, so the divider stays a single pixel thick on
            // every screen density.
            RelativeLayout.LayoutParams colorViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    1 // 높이 1px
            );

            colorView.setLayoutParams(colorViewParams);
            // Passing a null theme reads the plain colour resource, with no theme attributes
            // applied.
            colorView.setBackgroundColor(getResources().getColor(R.color.listview_index_color, null));

            // 제목 TextView 생성 및 설정
            TextView info = new TextView(this);
            RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            info.setLayoutParams(infoParams);
            info.setTextAppearance(this, R.style.TextViewStyle_Half);
            info.setEllipsize(TextUtils.TruncateAt.END);
            info.setGravity(Gravity.CENTER_VERTICAL);
            info.setPadding(padding, padding, padding, 0);
            info.setText("번째첫번째첫번째첫번째첫번째첫번째첫번째첫번째첫번째" + i);

            // 날짜 TextView 생성 및 설정
            TextView dateInfo = new TextView(this);
            RelativeLayout.LayoutParams dateInfoParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            dateInfo.setLayoutParams(dateInfoParams);
            dateInfo.setTextAppearance(this, R.style.TextViewStyle_Other2);
            dateInfo.setPadding(padding, smallPadding, padding, padding);
            dateInfo.setText("2011-10-10 - 2011-12-12");

            // itemLayout에 뷰 추가
            itemLayout.addView(colorView);
            itemLayout.addView(info);
            itemLayout.addView(dateInfo);

            // mainLayout에 추가
            mainLayout.addView(itemLayout);
        }
    }

}
