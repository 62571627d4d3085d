/*
 * Turns a Section into the entries of the main page's history_ListView and sends each tapped entry
 * to the screen it opens. showSection must run before any click, because onItemClick and openPage
 * both read the section it stores. The DO entries open the aim list, the mystery list or the full
 * rosary run. For the full run, a saved position decides between starting at once and offering to
 * continue or restart. Other screens call requestAction before they set a reminder.
 */
package action;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.reminder.ReminderUtils;
import app.reminder.Section;
import app.taltaro.ui.ConfirmDialogClickListener;
import app.taltaro.ui.ItemAdapter;

import kara300.mookjukido.ImageViewerAct;
import kara300.mookjukido.KidoAimListAct;
import kara300.mookjukido.KidoMysteryListAct;
import kara300.mookjukido.KidoPlayFullAct;
import kara300.mookjukido.R;
import kara300.mookjukido.WebViewerAct;

/**
 * Host of the main page's DO, WHAT and PRAYER sections, which it lists in history_ListView, and of
 * the check run before a reminder is set.
 */
public final class ActionHost implements AdapterView.OnItemClickListener {
    // 섹션별 항목: 제목과 html/section 아래의 페이지 이름 (없으면 그림 보기)
    public static final String[] DO_TITLES = {"9일기도하기", "묵주기도", "전체 묵주기도"};
    // 전체 묵주기도의 진행 위치는 네 신비("KidoKind0" ~ "KidoKind3") 다음 키에 저장한다
    public static final String FULL_KIND = "4";
    /**
     * WHAT_PAGES is read at the same index as WHAT_TITLES, so the two arrays must keep the same
     * length and order.
     */
    public static final String[] WHAT_TITLES = {"묵주기도란", "묵주기도 바치는 법", "묵주기도 그림"};
    public static final String[] WHAT_PAGES = {"section/what", "section/how", null};
    /**
     * onItemClick reads PRAYER_PAGES at the tapped title's position, so both arrays must have the
     * same length and order, or a tap will throw.
     */
    public static final String[] PRAYER_TITLES = {"성호경", "사도신경", "주님의 기도", "성모송", "영광송", "구원의 기도"};
    public static final String[] PRAYER_PAGES = {"section/sign", "section/creed", "section/lord", "section/hail", "section/glory", "section/fatima"};

    public final AppCompatActivity activity;
    /**
     * Holds the section last passed to showSection and is read on every click and by openPage. It
     * stays null until showSection has run, so showSection must come first.
     */
    public Section section;

    public ActionHost(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Fills the main page's list with the entries of the section. HISTORY is built by MainAct.
     */
    public final void showSection(Section section) {
        this.section = section;
        String[] titles;
        // The default branch serves PRAYER and any other value, so no section is ever left without
        // titles.
        switch (section) {
            case DO:
                titles = DO_TITLES;
                break;
            case WHAT:
                titles = WHAT_TITLES;
                break;
            default:
                titles = PRAYER_TITLES;
                break;
        }
        ListView list = activity.findViewById(R.id.history_ListView);
        list.setAdapter(new ItemAdapter(activity, titles));
        // This host is the list's listener, so showing another section changes where clicks lead
        // without registering a new listener.
        list.setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (section) {
            case DO:
                if (position == 0) {
                    Intent intent = new Intent(activity, KidoAimListAct.class);
                    intent.putExtra("_id", 0);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else if (position == 1) {
                    activity.startActivity(new Intent(activity, KidoMysteryListAct.class));
                    activity.overridePendingTransition(R.anim.dialog_up, R.anim.dialog_down);
                } else {
                    // A run in progress may be continued or restarted, as on the mystery list.
                    int saved = ReminderUtils.getPrefInt(-1, activity, "KidoKind" + FULL_KIND);
                    // The stored default of -1 means nothing is saved, so any stored position,
                    // including 0, counts as a run in progress.
                    if (saved > -1) {
                        // "Continue" passes the saved position on and "restart" passes 0, both
                        // with this host and the full-run kind.
                        AlertDialog alert = new AlertDialog.Builder(activity).setMessage("기도가 진행중입니다.").setCancelable(true)
                                .setNegativeButton("이어하기", new ConfirmDialogClickListener(this, FULL_KIND, saved, 0))
                                .setPositiveButton("다시하기", new ConfirmDialogClickListener(this, FULL_KIND, 0, 1)).create();
                        alert.setTitle("알림");
                        alert.show();
                    } else {
                        startKido(FULL_KIND, 0);
                    }
                }
                return;
            case WHAT:
                // A null page entry, the picture item, opens the image viewer with the four
                // drawables instead of a web page.
                if (WHAT_PAGES[position] == null) {
                    Intent intent = new Intent(activity, ImageViewerAct.class);
                    intent.putExtra("Images", new int[]{R.drawable.c1_1, R.drawable.c2_1, R.drawable.c3_1, R.drawable.c4_1});
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    openPage(WHAT_TITLES[position], WHAT_PAGES[position]);
                }
                return;
            default:
                // Any section other than DO and WHAT reads the prayer arrays at the tapped
                // position.
                openPage(PRAYER_TITLES[position], PRAYER_PAGES[position]);
        }
    }

    /** WebViewerAct를 섹션 아이콘으로 연다 */
    public final void openPage(String title, String content) {
        // The current section travels as "Menu", so openPage also depends on showSection having
        // run.
        Intent intent = new Intent(activity, WebViewerAct.class);
        intent.putExtra("Kind", 0);
        intent.putExtra("Menu", section);
        intent.putExtra("Title", title);
        intent.putExtra("Content", content);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * As KidoMysteryListAct.launchKind does for one mystery: the position is stored under
     * "KidoKind" + kind, then KidoPlayFullAct opens with that kind and runs the four mysteries.
     */
    public final void startKido(String kind, int position) {
        // The position is written before the player starts. A restart therefore overwrites the run
        // saved under the same key; for FULL_KIND that key is "KidoKind4".
        ReminderUtils.putPrefInt(activity, "KidoKind" + kind, position);
        Intent intent = new Intent(activity, KidoPlayFullAct.class);
        intent.putExtra("KidoKind", kind);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.dialog_up, R.anim.dialog_down);
    }

    /**
     * Runs callback when reminders can be shown (always below API 33). Otherwise asks for the
     * notification permission when ask is true, and does nothing when it is false.
     */
    public final void requestAction(Runnable callback, boolean ask) {
        // Below API 33 notifications need no runtime permission, so the permission check is
        // skipped there.
        if (Build.VERSION.SDK_INT < 33
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            callback.run();
        } else if (ask) {
            // The callback is not kept, so it does not run from here after a grant. The grant
            // result comes back to the activity under request code 14.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 14);
        }
    }
}
