/*
 * Decides at launch which screen comes next. It first sets up the shared image loader and
 * preferences, then reads the stored app version and login status from shared preferences. A
 * stored version containing "3.5", or no stored version at all, leads to the signed-in path. That
 * path rewrites the version as "3.5", lets notification extras open MainActivity, and schedules a
 * 3-second task that either signs the stored database user in again or opens LoginActivity. Any
 * other stored version wipes the cache directory and local database before opening LoginActivity.
 * A new sign-in runs from checkStoredUser into login, which needs a connection and an IP lookup
 * before signIn is called.
 */
package com.nordedor.receiptbot.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.base.BaseActivity;
import com.nordedor.receiptbot.utils.ExternalIP;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.Utilities;
import com.nordedor.receiptbot.utils.userInfo;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class SplashActivity  extends BaseActivity {

    private String TAG = "MyFirebaseIIDService";
    private GifImageView givImageView;
    // Holds the delayed start of the next screen, which is dropped if this screen goes first.
    private final Handler mainHandler = new Handler();

    /**
     * Deletes the app cache directory and everything in it. Any exception is printed and
     * swallowed, so a failed wipe does not stop the launch.
     */
    public static void clear_cache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes a file, or a directory depth first, removing each child before its parent because a
     * directory must be empty to delete. For cache/a.txt and cache/sub/b.txt it deletes a.txt,
     * then b.txt, then sub, then cache. The first failed delete returns false at once and leaves
     * the remaining entries in place. Null, or a path that is neither a file nor a directory, also
     * returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // list() can return null on an I/O error; in that case the directory itself is still
            // tried directly.
            if(children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } else if (dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
    /**
     * Filled in during login: signupSource gets the OS release string and signupIP gets the
     * looked-up address.
     */
    public String signupLocation = "";
    public String signupSource = "";
    public String signupIP = "";

    /**
     * Unpacks the four stored fields that login takes.
     */
    private void loginFromInfo(final userInfo user){
        login(user.getEmailaddress(), user.getPassword(), user.getOrgId(), user.getRoleId());
    }

    /**
     * Called by the delayed check when a stored version was recognised. loginStoredUserRetry does
     * the same for the path where no version was stored.
     */
    public void loginStoredUser(final userInfo userinfo) {
        loginFromInfo(userinfo);
    }

    public void loginStoredUserRetry(final userInfo userinfo) {
        loginFromInfo(userinfo);
    }

    // Signs in again with the user saved in the local database, or opens the login page
    private void checkStoredUser() {
        // A silent sign-in is possible only when the user table has rows. Each pass appends the
        // loaded user to the shared GlobalVariables.arrUserInfo list before logging in.
        if (GlobalVariables.dbHelper.tbl_userinfo_total_rows() > 0) {
            final userInfo storedUser = GlobalVariables.dbHelper.getUserInfo();
            GlobalVariables.arrUserInfo.add(storedUser);
            // login shows toasts and starts activities, so it is run on the UI thread.
            runOnUiThread(() -> loginStoredUser(storedUser));
        } else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP closes any activities above an existing LoginActivity, and finish()
            // removes this splash screen so back does not return to it.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(loginIntent);
            finish();
        }
    }

    /**
     * Same steps as checkStoredUser, but reached from the path where no app version was stored,
     * and it signs in through loginStoredUserRetry.
     */
    private void checkStoredUserRetry() {
        if (GlobalVariables.dbHelper.tbl_userinfo_total_rows() > 0) {
            final userInfo storedUser = GlobalVariables.dbHelper.getUserInfo();
            GlobalVariables.arrUserInfo.add(storedUser);
            runOnUiThread(() -> loginStoredUserRetry(storedUser));
        } else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(loginIntent);
            finish();
        }
    }

    /**
     * The four startLoginActivity variants all open LoginActivity the same way. They differ only
     * in which branch of onCreate schedules them.
     */
    private void startLoginActivity() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(loginIntent);
        finish();
    }
    private void startLoginActivityAlt() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(loginIntent);
        finish();
    }
    private void startLoginActivityRetry() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(loginIntent);
        finish();
    }
    private void startLoginActivityLast() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(loginIntent);
        finish();
    }

    /**
     * An empty email or password sends the user back to the login page with a toast. No connection
     * does the same with a connectivity toast. Otherwise the OS release string is recorded as
     * signupSource, the device IP is looked up, and signIn runs only when that lookup finishes.
     */
    private void login(final String emailaddress, final String password, final int idCompany, final int idRole ){
        //checking whether userinfo is empty or not
        if( emailaddress.equalsIgnoreCase("") || (password.equalsIgnoreCase(""))) {
            Toast.makeText(this,"Authentication Failed, Please login again", Toast.LENGTH_LONG).show();
            Intent goto_loginPage=new Intent(this,LoginActivity.class);
            goto_loginPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(goto_loginPage);
            finish();
        } else {

            //check for wifi connection
            if(isWifiConnected()) {
                //get user info of signup page
                signupSource = Build.VERSION.RELEASE;

                // The lookup runs off the UI thread, and sign-in goes ahead once it has ended.
                new ExternalIP() {
                    @Override
                    protected void onPostExecute(String ip) {
                        // The lookup result is kept in signupIP and passed as the last argument to
                        // signIn.
                        signupIP = ip;
                        signIn(emailaddress, password, "0", "0", "", signupIP);
                    }
                }.execute();
            } else {
                Toast.makeText(this, "Please check your internet connectivity", Toast.LENGTH_LONG).show();
                Intent goto_loginPage = new Intent(this, LoginActivity.class);
                goto_loginPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(goto_loginPage);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen window flags, so the splash layout also covers the status bar.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        Utilities.getOneSignalPlayerId();

        // The action bar may be absent depending on the theme, so it is checked before hiding.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();

        }



        /*Universal Image Loader library code*/
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // Image loader defaults: three settings and a 300 ms display fade apply to every image unless
        // a call overrides them.
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        optionsBuilder.displayer(new FadeInBitmapDisplayer(300));
        DisplayImageOptions defaultOptions = optionsBuilder.build();

        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        configBuilder.defaultDisplayImageOptions(defaultOptions);
        // Weak references let the garbage collector reclaim cached bitmaps under memory pressure
        // instead of the cache holding them.
        configBuilder.memoryCache(new WeakMemoryCache());
        // 100 * 1024 * 1024 comes to 104,857,600 bytes of disk cache.
        configBuilder.diskCacheSize(100*1024*1024); // 100 Mb
        ImageLoaderConfiguration config = configBuilder.build();
        // The loader is a process-wide singleton, so this init sets the defaults that every later
        // ImageLoader.getInstance() call uses.
        ImageLoader.getInstance().init(config);
        /*Universal Image Loader library code*/

        if(GlobalVariables.preferences == null) {
            // Preferences are shared through GlobalVariables and another screen may already have
            // loaded them, so they are loaded here only while still null.
            GlobalVariables.preferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
        }
        if (GlobalVariables.preferences.contains("app_current_version")) {
            // Checking for version of an app
            String current_version = GlobalVariables.preferences.getString("app_current_version", null);
            // The match is by substring, so any stored version containing "3.5" takes this path.
            // Any other stored value resets local data in the else branch.
            if (current_version.contains("3.5")) {
                // Check if user is already signed in
                GlobalVariables.initializeValues(getApplicationContext());
                String login_method = GlobalVariables.preferences.getString("loginMethod", "");
                boolean userIsLoggedIn = GlobalVariables.preferences.getBoolean("loginStatus", false);

                if (userIsLoggedIn){
                    // user logged in
                    SharedPreferences.Editor mEdit1 = GlobalVariables.preferences.edit();
                    if (GlobalVariables.preferences.contains("app_current_version")) {
                        mEdit1.remove("app_current_version").apply();
                    }
                    // Removing and then writing the key stores "3.5", so the next launch passes
                    // the version check above again.
                    mEdit1.putString("app_current_version", "3.5").apply();

                    Intent intent = getIntent();
                    if(intent != null) {
                        // A menuFragment extra opens MainActivity with go_to_menu set, and a block
                        // reason pair opens it with both values copied. Neither branch returns, so
                        // the delayed task below is still posted; onDestroy removes it if this
                        // activity is destroyed before the 3 seconds pass.
                        if (intent.hasExtra("menuFragment")) {
                            Intent intent2 = new Intent(this, MainActivity.class);
                            intent2.putExtra("go_to_menu", true);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent2);
                            finish();
                        }
                    }
                    if(intent != null) {
                        if (intent.hasExtra("block_reason_id") && intent.hasExtra("block_reason")) {
                            Intent intent3 = new Intent(this, MainActivity.class);
                            // The id is passed on under the key block_reasonid, without the second
                            // underscore, while the message keeps the key block_reason.
                            intent3.putExtra("block_reasonid", intent.getStringExtra("block_reason_id")).putExtra("block_reason", intent.getStringExtra("block_reason"));
                            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent3);
                            finish();
                        }
                    }

                    // When the saved method is google and LoginActivity's static mGoogleApiClient
                    // is null, the login page opens after 3000 ms. Every other case signs the
                    // stored user in again after 3000 ms.
                    if( login_method.equalsIgnoreCase("google") && LoginActivity.mGoogleApiClient == null){
                        mainHandler.postDelayed(this::startLoginActivity, 3000);
                    } else {
                        mainHandler.postDelayed(this::checkStoredUser, 3000);
                    }
                } else {
                    // Not logged in: LoginActivity is opened from a new thread rather than through
                    // the handler, so there is no 3-second wait.
                    Thread thread = new Thread(this::startLoginActivityAlt);
                    thread.start();
                }

            } else {
                // Any other stored version deletes the cache directory and the local SQLite
                // database file before the version key is reset, so the user must sign in again.
                clear_cache(this);
                deleteDatabase("nordedor.sqlite");

                SharedPreferences.Editor mEdit1 = GlobalVariables.preferences.edit();
                if (GlobalVariables.preferences.contains("app_current_version")) {
                    mEdit1.remove("app_current_version").apply();
                }
                mEdit1.putString("app_current_version", "3.5").apply();

                GlobalVariables.initializeValues(getApplicationContext());
                Intent loginIntent=new Intent(SplashActivity.this,LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(loginIntent);
                finish();
            }
        } else {

            // No version key at all follows the same signed-in flow as above, but schedules the
            // Retry variants.
            GlobalVariables.initializeValues(getApplicationContext());
            String login_method = GlobalVariables.preferences.getString("loginMethod", "");
            boolean userIsLoggedIn = GlobalVariables.preferences.getBoolean("loginStatus", false);

            if (userIsLoggedIn){
                // user logged in
                SharedPreferences.Editor mEdit1 = GlobalVariables.preferences.edit();
                if (GlobalVariables.preferences.contains("app_current_version")) {
                    mEdit1.remove("app_current_version").apply();
                }
                mEdit1.putString("app_current_version", "3.5").apply();

                Intent intent = getIntent();
                if(intent != null) {
                    if (intent.hasExtra("menuFragment")) {
                        Intent intent2 = new Intent(this, MainActivity.class);
                        intent2.putExtra("go_to_menu", true);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent2);
                        finish();
                    }
                }

                if(intent != null) {
                    if (intent.hasExtra("block_reason_id") && intent.hasExtra("block_reason")) {
                        Intent intent3 = new Intent(this, MainActivity.class);
                        intent3.putExtra("block_reasonid", intent.getStringExtra("block_reason_id")).putExtra("block_reason", intent.getStringExtra("block_reason"));
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent3);
                        finish();
                    }
                }

                if( login_method.equalsIgnoreCase("google") && LoginActivity.mGoogleApiClient == null){
                    mainHandler.postDelayed(this::startLoginActivityRetry, 3000);
                } else {
                    mainHandler.postDelayed(this::checkStoredUserRetry, 3000);
                }
            } else {
                Thread thread = new Thread(this::startLoginActivityLast);
                thread.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token matches every runnable and message posted on this handler, not just one of
        // them.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
