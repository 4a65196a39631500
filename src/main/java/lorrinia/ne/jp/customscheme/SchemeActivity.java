package lorrinia.ne.jp.customscheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Receives a VIEW intent for the custom scheme, keeps its "id" query parameter and hands it on to
 * StartActivity.
 */
public class SchemeActivity extends Activity {

    /**
     * Starts StartActivity with sSchemeId, finishes the recorded activity and then clears it.
     * Because of the null check, a second message does nothing.
     */
    private static Handler sMoveActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (sThisActivity != null) {
                Intent intent = new Intent(sThisActivity.getApplication(), StartActivity.class);
                intent.putExtra("id", sSchemeId);
                sThisActivity.startActivity(intent);
                sThisActivity.finish();
                sThisActivity = null;
            }
        }
    };

    private static Activity sThisActivity = null;
    private static String sSchemeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // インテントからの情報を取得
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri uri = null;

        if (Intent.ACTION_VIEW.equals(action)) {
            uri = intent.getData();

            if(uri != null){
                String id = uri.getQueryParameter("id");
                // sSchemeId is static and is only overwritten when a VIEW intent carries a URI. Any
                // other launch forwards the previous id, or null.
                sSchemeId = id;
                Log.d("Unity", String.valueOf(id));
            }
        }

        // Activityを記憶 (an earlier one still waiting for the handler is finished)
        if (sThisActivity != null) sThisActivity.finish();
        sThisActivity = this;
        // The 10 ms delay lets onCreate return before the switch to StartActivity happens.
        sMoveActivityHandler.sendEmptyMessageDelayed(0, 10);
    }

    /**
     * Back presses are swallowed, so the activity leaves only through the handler.
     */
    @Override
    public void onBackPressed() {
      //端末の戻るボタンが押下されたときに何もしない
    }
}
