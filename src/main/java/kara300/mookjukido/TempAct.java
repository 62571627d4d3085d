/*
 * Loads user-picked JSON data into the app's History and Grace tables, using a touch-driven
 * activity and a set of static helpers. A tap on the screen shows progress, queues a DataLoadTask
 * on the single worker thread and opens a system chooser for JSON files. The chooser's result is
 * handed to a FileResultCallback. For a top-level array, readJsonFile reads a content URI, fills
 * in missing _id values, normalises the alarm, startDate and kidoDays fields and derives grace
 * rows, then returns both arrays in one object. insertHistoryRows and insertGraceRows write such
 * arrays row by row, cursorToJson turns query rows back into JSON, and writeTextToDownloads saves
 * text into the app's own download folder.
 */
package kara300.mookjukido;

import callback.FileResultCallback;

import stream.StreamUtil;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import androidx.activity.result.ActivityResultLauncher;

import app.taltaro.dialog.HistoryLoader;

import app.taltaro.ui.HistoryDb;
import app.taltaro.ui.DataLoadTask;
import app.taltaro.ui.DialogCancelListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TempAct extends AppCompatActivity {
    /**
     * A single worker thread, so each queued DataLoadTask runs one at a time in the order it was
     * queued; onDestroy shuts it down.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    public ActivityResultLauncher<Intent> filePicker;
    public HistoryLoader progressController;
    /**
     * Built once in onCreate with a bare ProgressBar on a transparent window. Touches outside it
     * do not dismiss it, and a cancel is handled by a DialogCancelListener.
     */
    public Dialog progressDialog;

    /**
     * JSON 파일의 alarmTime 문자열을 정수로 변환하고 새 필드를 추가합니다.
     *
     * @param data 처리할 JSONArray
     * @throws JSONException 처리 중 JSON 관련 예외 발생 시
     */
    public static void normalizeAlarmFields(JSONArray data) throws JSONException {
        // Items are changed in place. "30" gives alarm_time 30 and alarm 1 and drops alarmTime.
        // "-5" gives alarm_time -5 and alarm 0. "abc" is left untouched, with no new fields. Items
        // without alarmTime are skipped.
        for (int i = 0; i < data.length(); i++) {
            JSONObject dataObject = data.getJSONObject(i);
            if (!dataObject.has("alarmTime")) continue;

            // getString also turns a JSON number into its text, so 30 and "30" end up the same
            // way.
            String alarmTimeStr = dataObject.getString("alarmTime");

            // An empty string sets both new fields to 0 but, unlike the numeric path, keeps the
            // alarmTime key.
            if (alarmTimeStr.isEmpty()) {
                // 비어있을 경우, 기본값 설정
                dataObject.put("alarm_time", 0);
                dataObject.put("alarm", 0); // 기본적으로 알람은 꺼짐
            } else {
                try {
                    int alarmTimeInt = Integer.parseInt(alarmTimeStr);
                    dataObject.put("alarm_time", alarmTimeInt); // 정수형으로 "alarm_time" 추가

                    if (alarmTimeInt > 0) {
                        dataObject.put("alarm", 1); // 알람 시간이 0보다 크면 알람 활성화
                    } else {
                        dataObject.put("alarm", 0); // 0 이하이면 알람 비활성화
                    }

                    dataObject.remove("alarmTime"); // 기존 필드 제거

                } catch (NumberFormatException e) {
                    // 숫자가 아니면 "alarmTime" 필드를 그대로 둔다
                }
            }
        }
    }

    // 타입을 보존하는 함수
    public static JSONArray cursorToJson(Cursor cursor) {
        JSONArray resultArray = new JSONArray();
        try {
            // Reads every row starting from the first; an empty cursor yields an empty array. The
            // cursor is left open and past its last row, so closing it is up to the caller.
            if (cursor.moveToFirst()) {
                do {
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String columnName = cursor.getColumnName(i);
                        // The type is read per cell, so an integer cell becomes a JSON long and a
                        // real becomes a double. A BLOB cell matches no case and its column is
                        // left out of that row.
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                row.put(columnName, cursor.getLong(i));
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                row.put(columnName, cursor.getDouble(i));
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                row.put(columnName, cursor.getString(i));
                                break;
                            case Cursor.FIELD_TYPE_NULL:
                                row.put(columnName, JSONObject.NULL);
                                break;
                            // BLOB 타입은 처리하지 않습니다.
                        }
                    }
                    resultArray.put(row);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        }
        // Any exception stops the read and returns the rows collected so far, so a partial array
        // looks the same as a complete one.
        return resultArray;
    }

    public static void writeTextToDownloads(Context context, String textData, String fileName) {
        // This is the app's own external download folder. It is null when shared storage is
        // unavailable, and then nothing is written.
        File downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        if (downloadsDir != null) {
            File logFile = new File(downloadsDir, fileName);

            // FileWriter replaces any existing file of the same name, and a write failure is
            // dropped without notice.
            try (Writer writer = new FileWriter(logFile)) {
                writer.write(textData);
                writer.flush();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);

        // 프로그래스 다이얼로그 생성 (Activity onCreate 안에서)
        progressDialog = new Dialog(this);
        // A freshly built Dialog has a window, so the null check only guards the
        // transparent-background call.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // ProgressBar를 다이얼로그에 설정
        ProgressBar progressBar = new ProgressBar(this);
        progressDialog.setContentView(progressBar);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogCancelListener(0, this));

        progressController = new HistoryLoader(18, this);

        // Registration must happen here, before the activity is started, as the Activity Result
        // API requires. onTouchEvent later launches this registered picker.
        filePicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FileResultCallback(7, this));
    }

    /**
     * 화면 터치 시 백그라운드 작업을 시작하고 JSON 파일 선택 화면을 연다.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the first press of a gesture acts, so one tap starts one load and one picker rather
        // than one per move or lift event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Progress is shown first, then the DataLoadTask is queued on the worker thread, then
            // the chooser opens. The task runs while the picker is on screen.
            progressController.showProgress();
            backgroundExecutor.execute(new DataLoadTask(this, 0));
            Intent intent = new Intent(android.content.Intent.ACTION_GET_CONTENT);
            // Limits the picker to JSON documents that can be opened as a stream, which the
            // content resolver read in readJsonFile needs.
            intent.setType("application/json");
            intent.addCategory(android.content.Intent.CATEGORY_OPENABLE);
            filePicker.launch(Intent.createChooser(intent, "JSON 파일 선택"));
        }
        // Returns false for every event, including the press it handled.
        return false;
    }

    @Override
    public final void onDestroy() {
        // A load already started still finishes; the worker thread then ends.
        backgroundExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Builds one Grace row for each item whose grace text is not blank after trimming. For
     * example, {_id 5, grace " thanks "} and {_id 6, grace "  "} give one row: {_id 1, grace
     * "thanks", date from item 5, history_id 5}. The counter rises only for kept rows, so ids run
     * 1..n with no gaps.
     */
    public static JSONArray toGraceRecords(JSONArray data) throws JSONException {
        JSONArray graceRecords = new JSONArray();
        int graceIdCounter = 1;

        for (int i = 0; i < data.length(); i++) {
            JSONObject record = data.getJSONObject(i);

            if (!record.has("grace")) continue;

            String grace = record.getString("grace");
            String trimed = grace.trim();
            if (!trimed.isEmpty()) {
                JSONObject graceRecord = new JSONObject();
                graceRecord.put("_id", graceIdCounter); // Grace 테이블의 고유 ID (1부터 순차적으로 생성)
                graceRecord.put("grace", trimed);
                // startDate must already be a number here, and readJsonFile converts it first. A
                // text date or a missing key throws, and the whole conversion fails.
                graceRecord.put("date", record.getLong("startDate"));
                graceRecord.put("history_id", record.getInt("_id")); // 연관된 History 레코드의 _id 저장
                graceRecords.put(graceRecord);

                graceIdCounter++;
            }
        }
        return graceRecords;
    }

    public static void insertGraceRows(Context context, JSONArray graceArray) {
        try {
            // Each row opens its own HistoryDb and closes it in finally, so a failed insert does
            // not stop later rows. A JSONException from a missing or wrongly typed key ends the
            // loop and keeps the rows already inserted.
            for (int i = 0; i < graceArray.length(); i++) {
                JSONObject g = graceArray.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("_id", g.getInt("_id"));
                values.put("grace", g.getString("grace"));
                values.put("date", g.getLong("date"));
                values.put("history_id", g.getInt("history_id"));
                HistoryDb db = null;
                try {
                    db = new HistoryDb(context);
                    db.open();
                    db.db.insert("Grace", null, values);
                } catch (Exception e) {
                } finally {
                    db.close(); // 데이터베이스 닫기
                }
            }
        } catch (JSONException e) {
        }
    }

    public static void insertHistoryRows(Context context, JSONArray historyArray) {
        try {
            // Expects the history shape that readJsonFile builds: _id, the 72 day columns, state,
            // petition, startDate as epoch milliseconds, alarm, alarm_time and kido_days.
            for (int i = 0; i < historyArray.length(); i++) {
                JSONObject h = historyArray.getJSONObject(i);

                ContentValues values = new ContentValues();
                values.put("_id", h.getInt("_id"));
                // Copies the first 72 names in HistoryDb.dayColumns. Each must be an integer in
                // the JSON. A missing key ends the loop, and rows before it stay inserted.
                for (int j = 0; j < 72; j++) {
                    String k = HistoryDb.dayColumns[j];
                    values.put(k, h.getInt(k));
                }
                values.put("state", h.getInt("state"));
                values.put("petition", h.getString("petition"));
                values.put("startDate", h.getLong("startDate"));
                // alarm, alarm_time and kido_days exist only when readJsonFile could turn
                // alarmTime and kidoDays into numbers; otherwise getInt throws here.
                values.put("alarm", h.getInt("alarm"));
                values.put("alarm_time", h.getInt("alarm_time"));
                values.put("kido_days", h.getInt("kido_days"));
                // A new connection per row, closed in finally as in insertGraceRows; a failed
                // insert is dropped and the next row is tried.
                HistoryDb db = null;
                try {
                    db = new HistoryDb(context);
                    db.open();
                    db.db.insert("History", null, values);
                } catch (Exception e) {
                } finally {
                    db.close(); // 데이터베이스 닫기
                }
            }

        } catch (JSONException e) {
        }
    }

    public static JSONObject readJsonFile(Context context, Uri fileUri) throws IOException, JSONException {
        // The whole file is read into memory in 4 KB chunks before any parsing starts.
        InputStream inputStream = context.getContentResolver().openInputStream(fileUri);
        if (inputStream == null) {
            throw new FileNotFoundException("InputStream is null for uri: " + fileUri);
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096]; // 버퍼 크기 (4KB)
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        inputStream.close();
        String jsonString;
        // From API 33 the bytes go through StreamUtil.asString; on lower versions they are decoded
        // explicitly as UTF-8.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            jsonString = StreamUtil.asString(byteArrayOutputStream);
        } else {
            jsonString = new String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8);
        }
        // Only the first JSON value in the text is parsed, and empty text throws a JSONException
        // here.
        Object jsonToken = new JSONTokener(jsonString).nextValue();

        // 파싱된 결과에 따라 처리 분기
        if (jsonToken instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) jsonToken;
            // A top-level object is returned as it is, with none of the array normalisation below.
            return jsonObject;
        } else if (jsonToken instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) jsonToken;
            // An item without _id gets its 1-based position, so a third item lacking one gets 3.
            // Every element must be an object, or getJSONObject throws.
            for (int position = 0; position < jsonArray.length(); position++) {
                JSONObject dataObject = jsonArray.getJSONObject(position);
                // "_id" 키가 있는지 확인하고, 없다면 추가합니다.
                if (!dataObject.has("_id")) {
                    dataObject.put("_id", position+1);
                }
            }
            // startDate must be converted to a number before toGraceRecords runs, because that
            // method reads it with getLong.
            normalizeAlarmFields(jsonArray);
            // JSON 날짜 문자열의 형식을 정의합니다.
            // 예시: "2025-03-22 08:00:33"
            DateFormat formatStartDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // 각 요소를 순회하며 날짜 필드를 찾아 변환합니다.
            for (int position = 0; position < jsonArray.length(); position++) {
                // Parsing uses the device's default locale and time zone, so the same text can
                // give different epoch milliseconds on devices set to different zones.
                JSONObject dataObject = jsonArray.getJSONObject(position);
                if (!dataObject.has("startDate")) continue;

                String dateString = dataObject.getString("startDate");
                // A startDate that is not in this text form gives null and stays as it is; the
                // other items are still converted.
                Date parsedDate = formatStartDate.parse(dateString, new ParsePosition(0));

                if (parsedDate != null) {
                    // Date 객체가 null이 아닌 경우에만 put 합니다.
                    dataObject.put("startDate", parsedDate.getTime());
                }
            }
            // kidoDays "40" becomes kido_days 40 and the old key is removed; text that is not a
            // whole number stays under kidoDays.
            for (int position = 0; position < jsonArray.length(); position++) {
                JSONObject dataObject = jsonArray.getJSONObject(position);
                if (!dataObject.has("kidoDays")) continue;

                String kidoDaysStr = dataObject.getString("kidoDays");
                try {
                    int kidoDays = Integer.parseInt(kidoDaysStr);
                    dataObject.put("kido_days", kidoDays);
                    dataObject.remove("kidoDays");
                } catch (NumberFormatException e) {
                }
            }
            // If any item breaks toGraceRecords, result stays null. JSONObject.put with a null
            // value stores nothing, so the returned object then holds only the history key.
            JSONArray result = null;
            try {
                result = toGraceRecords(jsonArray);

            } catch (JSONException e) {
            }
            // The result has the form {"history": normalised array, "grace": grace rows}, with the
            // field names that insertHistoryRows and insertGraceRows read.
            JSONObject modified = new JSONObject();
            modified.put("history", jsonArray);
            modified.put("grace", result);
            return modified;
        } else {
            // Any other top-level value, such as a bare string or number, is rejected.
            throw new JSONException("지원하지 않는 JSON 형식입니다.");
        }
    }


}
