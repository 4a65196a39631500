package lorrinia.ne.jp.customscheme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SchemeLaunchTest {

    @Test
    public void linkStartsTheGameWithItsId() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorrinia://start?id=42"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemeActivity.class.getName(), target.activityInfo.name);

        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent start = shadowOf(scheme).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(scheme.isFinishing());

        UnityPlayer.sentMessages.clear();
        StartActivity game = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        assertSame(game, UnityPlayer.currentActivity);
        assertArrayEquals(new String[] {"ExternalCaller", "CallLobi", "42"}, UnityPlayer.sentMessages.get(0));
    }
}
