package us.cyvinia.dpd.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import us.cyvinia.dpd.utils.ByteBuffer;

/**
 * Only constructs a ByteBuffer from us.cyvinia.dpd.utils; no layout is set.
 */
public class TestingBuildingPayloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ByteBuffer byteBuffer = new ByteBuffer(8);

    }
}
