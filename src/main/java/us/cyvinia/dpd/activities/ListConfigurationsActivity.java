/*
 * Lists saved configurations through ListConfigurationsFragment and offers three floating buttons:
 * create a configuration, read one, or read realtime values. When launched, or handed a new
 * intent, with a data URI, it reads the file's text, parses it with GsonUtils and asks whether to
 * save it; after saving, the fragment is told through onConfigurationImported. Adapter callbacks
 * apply or share a configuration. Sharing writes the JSON into a dpd_configs folder and hands it
 * out through a FileProvider URI. Read results from NFCIOActivity arrive in onConfigurationRead
 * and onRealtimeRead, and the options menu toggles a stored preference and starts lock, unlock and
 * regional default restores.
 */
package us.cyvinia.dpd.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import us.cyvinia.dpd.Henson;
import us.cyvinia.dpd.R;
import us.cyvinia.dpd.adapters.ConfigurationsAdapter;
import us.cyvinia.dpd.fragments.ListConfigurationsFragment;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.utils.GsonUtils;
import us.cyvinia.dpd.utils.Preferences;
import us.cyvinia.dpd.utils.Utils;

public class ListConfigurationsActivity extends NFCIOActivity implements ConfigurationsAdapter.ConfigurationsAdapterListener {

    /**
     * Created once and kept in a field so the import dialogs notify the same instance that is
     * placed in R.id.frame.
     */
    final ListConfigurationsFragment mFragment = new ListConfigurationsFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_configurations);
        // replace removes any fragment already in the frame before adding this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, mFragment).commit();


        final FloatingActionsMenu fabMenu = (FloatingActionsMenu) findViewById(R.id.floating_actions_menu);
        FloatingActionButton newConfiguration = (FloatingActionButton) findViewById(R.id.new_configuration_btn);
        newConfiguration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button collapses the menu before acting, so the menu is closed when the
                // user comes back to the list.
                fabMenu.collapse();
                Utils.startActivity(ListConfigurationsActivity.this, ListModelsSupportedActivity.class);
            }
        });

        FloatingActionButton readConfiguration = (FloatingActionButton) findViewById(R.id.read_configuration_btn);
        readConfiguration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.collapse();
                readConfiguration();
            }
        });

        FloatingActionButton readRealTimeMeasures = (FloatingActionButton) findViewById(R.id.read_realtime_values_btn);
        readRealTimeMeasures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.collapse();
                readRealtime();
            }
        });

        // Runtime permissions exist only from Android M (API 23), so older versions skip the
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }

        //check if we open the app from "import"
        Intent intent = getIntent();
        // getFileContent returns an empty string on any failure. A null parse result shows the
        // corrupted-configuration toast and returns before any dialog is shown.
        if (intent.getData() != null) {
            String content = getFileContent(intent.getData());
            final Configuration config = GsonUtils.getConfigurationFromImportedFile(content);
            if (config == null) {
                Utils.longToast(this, R.string.dpd_errors_corrupted_configuration);
                return;
            }


            // The import is stored only on the positive button, where config.save() runs and the
            // fragment is then told to reload; cancel leaves storage untouched.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.save_imported_config)
                    .setMessage(String.format(getString(R.string.save_imported_config_message), config.getInfo().getProjectName()))
                    .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            config.save();
                            mFragment.onConfigurationImported();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_list_configurations, menu);

        // The check mark is restored from the stored preference each time the menu is built, so it
        // matches what onOptionsItemSelected last saved.
        menu.findItem(R.id.action_showSerialNumberPopup).setChecked(Preferences.getBoolean("action_showSerialNumberPopup"));

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles a file opened while this activity already exists, which arrives here instead of
        // through onCreate. Unlike onCreate, empty content is skipped silently with no toast.
        super.onNewIntent(intent);

        if (intent.getData() != null) {
            String content = getFileContent(intent.getData());
            if (!content.equals("")) {
                final Configuration config = GsonUtils.getConfigurationFromImportedFile(content);
                if (config == null) {
                    Utils.longToast(this, R.string.dpd_errors_corrupted_configuration);
                    return;
                }


                new AlertDialog.Builder(this)
                        .setTitle(R.string.save_imported_config)
                        .setMessage(String.format(getString(R.string.save_imported_config_message), config.getInfo().getProjectName()))
                        .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                config.save();
                                mFragment.onConfigurationImported();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_credits:
                Utils.startActivity(this, SettingsActivity.class);
                break;

            case R.id.action_unlock:
                applyNewUnlockConfiguration();
                break;


            case R.id.action_lock:
                applyNewLockConfiguration();
                break;

            case R.id.action_showSerialNumberPopup:
                // A checkable options item does not toggle itself on click, so both the stored
                // preference and the check mark are flipped here together.
                if (item.isChecked()) {
                    Preferences.set("action_showSerialNumberPopup", false);
                    item.setChecked(false);
                } else {
                    Preferences.set("action_showSerialNumberPopup", true);
                    item.setChecked(true);
                }
                break;
            case R.id.action_default_europe:
                restoreDefaultConfiguration(Restore.EUROPE);
                break;
            case R.id.action_default_australian:
                restoreDefaultConfiguration(Restore.AUSTRALIAN);
                break;
            case R.id.action_default_usa:
                restoreDefaultConfiguration(Restore.USA);
                break;
        }

        // Every case breaks to this call, so the superclass result is returned even for items
        // handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onApplyConfigurationRequest(Configuration configuration) {
        applyConfiguration(configuration);
    }

    @Override
    public void onShareConfigurationRequest(Configuration configuration) {

        // The project name becomes the file name; for example "Plant/A" is saved as "Plant_A.cg".
        String fileToSend = GsonUtils.getFileFromConfiguration(configuration);
        // A separator in the project name would lead the path out of dpd_configs.
        String fileName = configuration.getInfo().getProjectName().replace(File.separatorChar, '_') + ".cg";
        FileOutputStream outputStream;

        String path = getExternalFilesDir(null).getAbsolutePath() + "/dpd_configs/";
        File dir = new File(path);
        // mkdirs does nothing if the folder already exists.
        dir.mkdirs();
        File file = new File(path + fileName);
        // A file left by an earlier share of a project with the same name is removed before
        // writing.
        if (file.exists()) {
            file.delete();
        }
        Uri shareUri = null;
        try {
            outputStream = new FileOutputStream(file);
            // Closing the writer also closes the underlying stream. An IOException shows a toast
            // and returns, so no share chooser opens.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            outputStreamWriter.append(fileToSend);
            outputStreamWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.message_file_corrupted_or_unparseable), Toast.LENGTH_LONG).show();
            return;
        }

        BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/json");
        share.putExtra(Intent.EXTRA_SUBJECT, "DPD Sharing Configuration");
        share.putExtra(Intent.EXTRA_TEXT, "Hello there,\n\nhere it is a configuration file for DPD app");
        // The read grant lets the chosen app open the content URI. getUriForFile needs a
        // FileProvider registered under this exact authority whose paths cover dpd_configs;
        // otherwise it throws IllegalArgumentException.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareUri = FileProvider.getUriForFile(this, "us.cyvinia.dpd.provider", file);
        share.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(share, "Send Configuration"));
    }

    @Override
    protected void onConfigurationRead(Configuration configuration, String serialNumber) {
        // The superclass handles the read first; the configuration is then shown together with the
        // serial number it came from.
        super.onConfigurationRead(configuration, serialNumber);
        configuration.showAfterLoad(this, serialNumber);
    }

    @Override
    protected void onRealtimeRead(Configuration configuration, String serialNumber) {
        super.onRealtimeRead(configuration, serialNumber);
        // Opens RealtimeActivity through the Henson navigator, carrying the configuration that was
        // just read.
        startActivity(Henson.with(this)
                .gotoRealtimeActivity()
                .configuration(configuration)
                .build());
    }

    /**
     * On Android 13 (TIRAMISU) and later, READ_MEDIA_IMAGES is checked; earlier versions check
     * WRITE_EXTERNAL_STORAGE. Both requests also ask for READ_EXTERNAL_STORAGE and use code 123,
     * the code onRequestPermissionsResult matches.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
        }
    }

    /**
     * A content scheme is opened through the ContentResolver, and any other scheme is treated as a
     * file path from getPath. Any exception, a null scheme included, leaves the result as "".
     */
    private String getFileContent(Uri imported) {
        File file = new File(imported.getPath());
        InputStream is;
        String content = "";
        try {
            if (imported.getScheme().equalsIgnoreCase("content")) {
                is = getContentResolver().openInputStream(imported);
            } else {
                // Plain file paths that resolve inside this app's private data folder are refused,
                // and an empty string is returned.
                if (isInsideAppDataDir(file)) {
                    return content;
                }
                is = new FileInputStream(file);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            // Bytes are copied one at a time until read returns -1 at end of stream, then decoded
            // as UTF-8.
            while ((b = is.read()) != -1) {
                bytes.write(b);
            }
            is.close();
            content = bytes.toString("UTF-8");
        } catch (Exception e) {
        }
        return content;
    }

    private boolean isInsideAppDataDir(File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links before comparing. For example,
        // "/data/user/0/app/../app/x" becomes "/data/user/0/app/x" and counts as inside.
        String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
        String path = file.getCanonicalPath();
        // Adding the separator keeps a sibling such as "/data/user/0/app2" from matching the
        // prefix "/data/user/0/app".
        return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // grantResults[0] belongs to the first permission requested, either
                // READ_MEDIA_IMAGES or WRITE_EXTERNAL_STORAGE. A grant needs no further action.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    // Asked again only while the user has not refused for good, which would
                    // answer at once and ask again without end.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        checkPermission();
                    }
                }
            }
        }
    }
}
