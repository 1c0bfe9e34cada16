// The relay stand-in for tests: joins the MifareUltralight of a Relay's Tag to that Relay's
// memory. connect, close and isConnected come from Robolectric's ShadowBasicTagTechnology.
package us.cyvinia.dpd.relay;

import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

@Implements(MifareUltralight.class)
public class ShadowMifareUltralight extends ShadowBasicTagTechnology {

    // Keyed by tag id, so a Tag that went through a Parcel still reaches its Relay.
    private static final HashMap<String, Relay> relays = new HashMap<String, Relay>();

    @RealObject
    private MifareUltralight realMifareUltralight;

    static void register(Tag tag, Relay relay) {
        relays.put(Arrays.toString(tag.getId()), relay);
    }

    @Implementation
    protected byte[] readPages(int pageOffset) throws IOException {
        return relay().readPages(pageOffset);
    }

    @Implementation
    protected void writePage(int pageOffset, byte[] data) {
        relay().writePage(pageOffset, data);
    }

    private Relay relay() {
        // Same message as the framework's check.
        if (!isConnected()) {
            throw new IllegalStateException("Call connect() first!");
        }
        return relays.get(Arrays.toString(realMifareUltralight.getTag().getId()));
    }
}
