/*
 * Checks the values the page reads through the bridge against the manifest, the device build, the
 * config asset and saved settings. It also checks that bridge calls reach the clipboard and the
 * window brightness. Each test starts its own MainActivity.
 */
package com.eltavel;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;

import org.junit.Test;

import java.util.Locale;

/** The page reads the app's facts and settings and uses the device through the bridge. */
public class DeviceTest extends AppTestBase {

    @Test
    public void appFactsComeFromTheManifest() {
        WebAppInterface page = bridge(started());
        assertEquals("1.0.0", page.getVersionName());
        assertEquals("1", page.getVersionCode());
        assertEquals("Eltavel", page.getAppName());
        assertEquals("com.eltavel", page.getPackageName());
        assertEquals("1.0.0", page.clientVersion());
        assertEquals(Locale.getDefault().getLanguage(), page.getLanguage());
        assertEquals("xiaomi", page.getMetaData("MELLEREL_CHANNEL"));
        // A meta-data key that is not declared reads as an empty string, not null.
        assertEquals("", page.getMetaData("NO_SUCH_KEY"));
    }

    @Test
    public void deviceInfoAndCollectionDataAreTheDevicesFacts() {
        WebAppInterface page = bridge(started());
        JSONObject info = JsonUtils.parseObject(page.getDeviceInfo());
        assertEquals(android.os.Build.MODEL, info.getString("model"));
        assertEquals(android.os.Build.VERSION.SDK_INT, info.getIntValue("sdk_int"));
        // The collection data must equal the device info text exactly.
        assertEquals(page.getDeviceInfo(), page.getCollectionData());
    }

    @Test
    public void configValuesComeFromTheConfigAsset() {
        WebAppInterface page = bridge(started());
        assertEquals("2151", page.getOpId());
        assertEquals("1001", page.getOpGameId());
        assertEquals("com.eltavel", page.getPackageName(0));
        // Indexes 1 to 4 give the config's extends values in order. Index 5 is past them and gives
        // an empty string.
        assertEquals("xiaomi", page.getExtends(1));
        assertEquals("h5", page.getExtends(2));
        assertEquals("cn", page.getExtends(3));
        assertEquals("release", page.getExtends(4));
        assertEquals("", page.getExtends(5));
    }

    @Test
    public void savedDataIsReadBackAlsoByANewActivity() {
        // Each started() builds a new activity, so reading the value back from another activity
        // shows it outlives the one that saved it.
        bridge(started()).toSaveData("best", "1200");
        assertEquals("1200", bridge(started()).getSaveData("best"));
        // A key that was never saved reads as empty.
        assertEquals("", bridge(started()).getSaveData("never_saved"));
    }

    @Test
    public void toCopyPutsTheTextOnTheClipboard() {
        MainActivity activity = started();
        bridge(activity).toCopy("invite code 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void toLightSetsTheWindowBrightness() {
        MainActivity activity = started();
        bridge(activity).toLight(0.3f);
        // The tolerance absorbs float rounding in the stored brightness.
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
    }
}
