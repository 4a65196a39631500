/*
 * A Unity player activity that passes its "id" extra to ExternalCaller's CallLobi method once it
 * is created.
 */
package lorrinia.ne.jp.customscheme;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class StartActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, so null is forwarded.
        String schemeId = intent.getStringExtra("id");

        UnityPlayer.UnitySendMessage("ExternalCaller", "CallLobi", schemeId);
    }
}
